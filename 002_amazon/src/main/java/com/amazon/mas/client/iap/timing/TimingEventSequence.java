package com.amazon.mas.client.iap.timing;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A number of Timing Events recorded from the start of a sequence to end of a sequence.
 */
public class TimingEventSequence implements Iterable<TimingEvent> {

  private final List<TimingEvent> events;

  TimingEventSequence() {
    // A LinkedList keeps insertion order, so iteration returns events in the order they were
    // recorded.
    this.events = new LinkedList<TimingEvent>();
  }

  void add(TimingEvent event) {
    events.add(event);
  }

  @Override
  public Iterator<TimingEvent> iterator() {
    // Returns an iterator over the live list. Add and iteration share no lock.
    return events.iterator();
  }

}
