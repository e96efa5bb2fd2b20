package com.dalnodor.canimalsdiary;

public final class BuildConfig
{
  public static final boolean DEBUG = false;
}
