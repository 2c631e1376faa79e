package com.beltenix.aitutor.mathsolver.camerawithsolution;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import u5.c_2;

public class DataBinderMapperImpl extends c_2 {
  /**
   * The lookup is empty, so this module itself maps no layouts to bindings.
   */
  public static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  // Mappers of the modules this one depends on.
  @Override
  public List a() {
    ArrayList list = new ArrayList<>(2);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The ads library mapper is listed here, so its dependencies are reached through it as well.
    list.add(new com.helper.ads.library.core.DataBinderMapperImpl());
    return list;
  }
}
