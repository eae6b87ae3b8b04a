package eventbus;

import com.renvadex.deals.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one event bus. A subscriber receives an event through each of its public
 * onEvent(T) methods whose parameter type the event is an instance of. Delivery is synchronous,
 * on the thread that posts.
 */
public class EventBus {

    private static EventBus defaultInstance;

    private final List<Object> subscribers = new ArrayList<Object>();

    public static synchronized EventBus getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new EventBus();
        }
        return defaultInstance;
    }

    /**
     * Registering an object that is already registered changes nothing.
     */
    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    /**
     * An exception thrown by a subscriber is logged, and the other subscribers still get the event.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        Object[] targets;
        synchronized (this) {
            targets = subscribers.toArray();
        }
        for (Object subscriber : targets) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (!"onEvent".equals(method.getName()) || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    LogUtil.logException("EventBus", e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (Exception e) {
                    LogUtil.logException("EventBus", e);
                }
            }
        }
    }
}
