/*
 * A source of ints whose shared instance is created once, when the class loads, by e8.b_2.a.b().
 * DEFAULT forwards each next() call to that instance.
 */
package random.source;

import java.io.Serializable;

import k8.g_2;

/**
 * 다음 정수 값을 반환하는 추상 수열입니다.
 */
public abstract class Sequence {
    public static final DefaultSequence DEFAULT = new DefaultSequence(null);
    private static final Sequence shared;

    static {
        shared = e8.b_2.a.b();
    }

    /**
     * @return 다음 값
     */
    public abstract int next();

    public static final Sequence getShared() {
        return Sequence.shared;
    }

    public static final class DefaultSequence extends Sequence implements Serializable {
        private DefaultSequence() {
        }

        public DefaultSequence(g_2 $constructor_marker) {
            this();
        }

        /**
         * 공유 인스턴스의 다음 값을 반환합니다.
         */
        @Override
        public int next() {
            // Reads the shared instance at call time, so DEFAULT works even though it is built
            // before the static block assigns shared.
            return Sequence.getShared().next();
        }
    }
}
