/*
 * Schedules a backend's next call with a priority, resets, and supplies configuration.
 */
package event.persist;

public interface ScheduleStore {
    void schedule(long nextCallTime, h4.c_2.b_2 priority, String backendName);

    void reset();

    h4.a_2 getConfig();
}
