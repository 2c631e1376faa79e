package com.helper.ads.library.core;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import u5.c_2;

public class DataBinderMapperImpl extends c_2 {
  public static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  // Mappers of the modules this one depends on.
  @Override
  public List a() {
    // Capacity 1 matches the single dependency mapper added below.
    ArrayList list = new ArrayList<>(1);
    list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return list;
  }
}
