package com.velverio.csc;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
