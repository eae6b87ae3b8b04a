/*
 * Closeable store of events grouped by o_2 context. It persists and loads events, marks them sent,
 * deletes and cleans them up, and keeps each context's next call time.
 */
package event.persist;

import java.io.Closeable;

import d4.i_2;
import d4.o_2;

public interface EventStore extends Closeable {
    Iterable<o_2> getTransportContexts();

    void setNextCallTime(o_2 ctx, long nextCallTime);

    boolean hasPendingEvents(o_2 ctx);

    Iterable<StoredEvent> loadEvents(o_2 ctx);

    void markSent(Iterable<StoredEvent> storedEventIds);

    int cleanUp();

    void deleteEvents(Iterable<StoredEvent> storedEventIds);

    StoredEvent persist(o_2 ctx, i_2 event);

    long getNextCallTime(o_2 ctx);
}
