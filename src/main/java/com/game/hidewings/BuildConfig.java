package com.game.hidewings;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
