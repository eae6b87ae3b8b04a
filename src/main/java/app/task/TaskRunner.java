/*
 * Runs a no-argument Task2 and returns the single value it produces.
 */
package app.task;

public interface TaskRunner {
    <T> T runTask(Task2<T> task);

    public static interface Task2<T> {
        public T execute();
    }
}
