/*
 * Holds an event name with the wall-clock millisecond time of its creation.
 */
package com.amazon.mas.client.iap.timing;

public class TimingEvent {
  private final long time;
  private final String name;

  TimingEvent(String name) {
    this.time = System.currentTimeMillis();
    this.name = name;
  }
}
