package com.lorvetra.main.estudy;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
