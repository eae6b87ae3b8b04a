/*
 * Models a closed set of execution outcomes: either the shared Ready singleton, or
 * ConstraintsNotMet, which carries an integer reason compared by value. Subclasses reach the
 * private constructor through the public constructor by passing a null marker.
 */
package app.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ExecutionState {
    public static final class Ready extends ExecutionState{
        private Ready(){
            super(null);
        }
        /**
         * This is the only Ready object, because its constructor is private, so callers can
         * compare against it by reference.
         */
        public static final ExecutionState.Ready instance = new ExecutionState.Ready();
    }
    public static final class ConstraintsNotMet extends ExecutionState{
        private final int reason;
        public final int getReason() {
            return this.reason;
        }

        public ConstraintsNotMet(int reason) {
            super(null);
            this.reason = reason;
        }

        /**
         * Two instances are equal when their reasons match, so states built separately with the
         * same reason compare equal; hashCode returns the reason to stay consistent with this.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (!(other instanceof app.state.ExecutionState.ConstraintsNotMet)) {
                    return false;
                }

                ExecutionState.ConstraintsNotMet state = (ExecutionState.ConstraintsNotMet)other;
                if (this.reason != state.reason) {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            return this.reason;
        }

        public java.lang.String toString() {
            return "ConstraintsNotMet(reason=" + this.reason + ")";
        }

    }

    private ExecutionState() {
    }

    public ExecutionState(DefaultConstructorMarker marker) {
        this();
    }
}
