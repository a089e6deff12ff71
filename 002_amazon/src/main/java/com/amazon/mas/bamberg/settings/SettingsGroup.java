package com.amazon.mas.bamberg.settings;

import android.support.v4.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A settings group represents a major category of application settings.
 */
public interface SettingsGroup {

  /**
   * @return true if the option should be displayed.
   */
  boolean isAvailable();

  /**
   * @return the category type
   */
  String getTag();

  /**
   * @return the category heading
   */
  String getHeading();

  /**
   * @return the category subheading
   */
  String createSubheading();

  /**
   * Get the category subheading, may return null if the subheading is not yet ready.
   * @param threadPool the ExecutorService to use for generation of some dynamic subheadings
   */
  Future<String> getSubheading(ExecutorService threadPool);

  /**
   * @return the main fragment associated with this fragment
   */
  Fragment createDetailFragment();

  /**
   * @return true if this SettingGroup is for configuring 3P App settings
   */
  boolean is3PAppSetting();

  /**
   * @return place in ordering.
   */
  int getPosition();

  /**
   * @return whether this should react to being selected and do something instead of showing a new
   * page.
   */
  boolean isActionable();

}
