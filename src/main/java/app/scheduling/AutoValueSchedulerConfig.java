/*
 * Immutable value type holding a scheduler clock and a per-priority map of config values,
 * rejecting nulls at construction.
 */
package app.scheduling;

import app.event.Priority;
import app.time.Clock;

import java.util.Map;

final class AutoValueSchedulerConfig extends SchedulerConfig {

  private final Clock clock;
  private final Map<Priority, ConfigValue> values;

  AutoValueSchedulerConfig(
      Clock clock, Map<Priority, ConfigValue> values) {
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    // The map is stored by reference, so later changes to the caller's map show through getValues,
    // equals and hashCode.
    this.values = values;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any SchedulerConfig, so an instance can equal another
    // subclass with equal clock and values.
    if (o instanceof SchedulerConfig) {
      SchedulerConfig that = (SchedulerConfig) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is mixed by multiplying by 1000003 then XOR-ing, using the same two fields
    // equals compares.
    int h = 1;
    h *= 1000003;
    h ^= this.clock.hashCode();
    h *= 1000003;
    h ^= this.values.hashCode();
    return h;
  }

  @Override
  Clock getClock() {
    return clock;
  }

  @Override
  Map<Priority, ConfigValue> getValues() {
    return values;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock + ", "
        + "values=" + values
        + "}";
  }

}
