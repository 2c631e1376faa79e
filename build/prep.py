#!/usr/bin/env python3
"""The Android step that Maven runs before compiling (see README.md).

After `dependency:copy-dependencies -DincludeTypes=aar` has put every AAR into target/aar/:
1. unpacks each AAR's classes.jar and libs/*.jar into target/classes;
2. rewrites the AARs' res/ so that Debian's aapt (aapt1, SDK 29 framework) accepts what aapt2 wrote;
3. writes the licences screen's res/raw/aboutlibraries.json from the libraries that pom.xml bundles;
4. runs aapt once over the app's res, that file and every AAR's res, writing every R class to
   target/generated-sources/r and the resource table to target/resources.ap_;
5. puts back into the R styleables the android: attrs that step 2 dropped;
6. writes the Robolectric test config that points at the resource table and the manifest.
The build folder is the first argument (Maven passes its own), target when none is given; the
second is Maven's local repository, ~/.m2/repository when none is given.
"""
import glob, json, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

T = sys.argv[1] if len(sys.argv) > 1 else 'target'
REPO = sys.argv[2] if len(sys.argv) > 2 else os.path.expanduser('~/.m2/repository')
X = f'{T}/aar-x'
FW = '/usr/share/android-framework-res/framework-res.apk'
NEWER_ATTRS = {'lStar': 0x01010647}  # android:attr ids from SDK 31+, as android-all 35 has them
APP_PACKAGE = 'com.beltenix.aitutor.mathsolver.camerawithsolution'
OWN_PACKAGES = ['ads', 'core']  # R classes that the code names in other packages

shutil.rmtree(X, ignore_errors=True)
os.makedirs(f'{T}/classes', exist_ok=True)
dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
fw_attrs = set(re.findall(r'android:attr/(\w+)', dump))

libs = []
for aar in sorted(glob.glob(f'{T}/aar/*.aar')):
    d = os.path.join(X, os.path.basename(aar)[:-4])
    zipfile.ZipFile(aar).extractall(d)
    for jar in [f'{d}/classes.jar'] + glob.glob(f'{d}/libs/*.jar'):
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if n.endswith('/') or (n.startswith('META-INF/') and not (
                        n.startswith('META-INF/services/') or n.endswith('.kotlin_module'))):
                    continue
                z.extract(n, f'{T}/classes')
    if os.path.isdir(f'{d}/res') and os.listdir(f'{d}/res'):
        package = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml').read()).group(1)
        libs.append((f'{d}/res', package))

for folder in glob.glob(f'{X}/*/res/*'):
    version = re.search(r'-v(\d+)$', folder)
    if folder.endswith('/navigation') or (version and int(version.group(1)) > 29):
        shutil.rmtree(folder)

macros, dropped = {}, {}
for f in glob.glob(f'{X}/*/res/values*/*.xml'):
    for m in re.finditer(r'<macro name="([^"]+)">\s*(.*?)\s*</macro>', open(f, encoding='utf-8').read(), re.S):
        macros[m.group(1)] = m.group(2)

def styleable(m):
    body, name = m.group(0), m.group(1).replace('.', '_')
    def keep(a):
        if a.group(1) in fw_attrs:
            return a.group(0)
        dropped.setdefault(name, set()).add(a.group(1))
        return ''
    return re.sub(r'\s*<attr name="android:(\w+)"\s*/>', keep, body)

for f in glob.glob(f'{X}/*/res/*/*.xml'):
    s = old = open(f, encoding='utf-8').read()
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<macro name="[^"]*">.*?</macro>', '', s, flags=re.S)
    s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
    s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', s)
    s = re.sub(r'<declare-styleable name="([^"]+)".*?</declare-styleable>', styleable, s, flags=re.S)
    s = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in fw_attrs else '', s)
    if '/values' not in f:
        s = s.replace('"@id/', '"@+id/')
    if s != old:
        open(f, 'w', encoding='utf-8').write(s)

def pom(path):
    return ET.fromstring(re.sub(r'\sxmlns="[^"]+"', '', open(path, encoding='utf-8').read(), count=1))

def licences(group, artifact, version):
    """The POM and the licences that it, or else its nearest parent, declares."""
    root = pom(f'{REPO}/{group.replace(".", "/")}/{artifact}/{version}/{artifact}-{version}.pom')
    found = [(l.findtext('name').strip(), l.findtext('url', '').strip()) for l in root.iterfind('licenses/license')]
    parent = root.find('parent')
    if found or parent is None:
        return root, found
    return root, licences(parent.findtext('groupId'), parent.findtext('artifactId'), parent.findtext('version'))[1]

libraries, licence_keys = [], {}
for dep in pom('pom.xml').iterfind('dependencies/dependency'):
    if dep.findtext('scope') in ('test', 'provided'):
        continue
    group, artifact, version = (dep.findtext(t) for t in ('groupId', 'artifactId', 'version'))
    root, found = licences(group, artifact, version)
    keys = []
    for name, url in found:
        keys.append('Apache-2.0' if 'Apache' in name else name)
        licence_keys.setdefault(keys[-1], {'name': name, 'url': url})
    name = root.findtext('name') or artifact
    libraries.append({'uniqueId': f'{group}:{artifact}', 'artifactVersion': version,
                      'name': artifact if '$' in name else name, 'licenses': keys})
os.makedirs(f'{T}/generated-res/raw', exist_ok=True)
with open(f'{T}/generated-res/raw/aboutlibraries.json', 'w') as out:
    json.dump({'libraries': libraries, 'licenses': licence_keys}, out, indent=1)

gen = f'{T}/generated-sources/r'
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', 'src/main/AndroidManifest.xml',
       '-S', 'src/main/res', '-S', f'{T}/generated-res'] + (['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else [])
for res, _ in libs:
    cmd += ['-S', res]
cmd += ['-I', FW, '--extra-packages', ':'.join(OWN_PACKAGES + [p for _, p in libs]), '-F', f'{T}/resources.ap_']
subprocess.run(cmd, check=True)

for rj in glob.glob(f'{gen}/**/R.java', recursive=True):
    src = old = open(rj).read()
    for name, attrs in dropped.items():
        m = re.search(r'public static final int\[\] ' + name + r' = \{([^}]*)\};', src)
        if not m:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-f]+', m.group(1))]
        new = sorted(set(ids + [NEWER_ATTRS[a] for a in attrs]))
        src = src.replace(m.group(0), 'public static final int[] ' + name + ' = {' + ', '.join(map(hex, new)) + '};')
        src = re.sub(r'(public static final int ' + name + r'_\w+ = )(\d+);',
                     lambda f: f.group(1) + str(new.index(ids[int(f.group(2))])) + ';', src)
        extra = ''.join(f'public static final int {name}_android_{a} = {new.index(NEWER_ATTRS[a])};\n        '
                        for a in sorted(attrs))
        src = src.replace('public static final int[] ' + name + ' = {', extra + 'public static final int[] ' + name + ' = {', 1)
    if src != old:
        open(rj, 'w').write(src)

os.makedirs(f'{T}/test-classes/com/android/tools', exist_ok=True)
with open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w') as out:
    out.write(f'android_resource_apk={os.path.abspath(T)}/resources.ap_\n'
              f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
              f'android_custom_package={APP_PACKAGE}\n')
