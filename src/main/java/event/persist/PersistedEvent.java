/*
 * Immutable StoredEvent holding an id, a context and an event. The constructor throws
 * NullPointerException on a null context or event, which lets equals and hashCode call their
 * methods without checks. equals accepts any StoredEvent and compares through its accessors, so it
 * can match another subclass with the same three values.
 */
package event.persist;

import d4.i_2;
import d4.o_2;

final class PersistedEvent extends StoredEvent {
    private final long eventId;
    private final o_2 transportContext;
    private final i_2 event;

    PersistedEvent(long eventId, o_2 transportContext, i_2 event) {
        this.eventId = eventId;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        } else {
            this.transportContext = transportContext;
            if (event == null) {
                throw new NullPointerException("Null event");
            } else {
                this.event = event;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof StoredEvent) {
            StoredEvent that = (StoredEvent)o;
            return this.eventId == that.eventId() && this.transportContext.equals(that.transportContext()) && this.event.equals(that.event());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        long h$ = this.eventId;
        // The 64-bit id is folded into an int by xoring its halves, then each field is mixed in by
        // multiplying by 1000003 and xoring. For id 1 the first step gives 1 ^ 1000003 = 1000002.
        int h$1 = (int)(h$ ^ h$ >>> 32) ^ 1000003;
        h$1 *= 1000003;
        h$1 ^= this.transportContext.hashCode();
        h$1 *= 1000003;
        h$1 ^= this.event.hashCode();
        return h$1;
    }

    @Override
    public i_2 event() {
        return this.event;
    }

    @Override
    public long eventId() {
        return this.eventId;
    }

    @Override
    public o_2 transportContext() {
        return this.transportContext;
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
