/*
 * Hands out the Random kept in its own ImplStorage, casting the stored Object on each call.
 */
package random.source;

import java.util.Random;

/**
 * implStorage에 보관된 Random을 반환하는 Random Source
 */
public final class ThreadLocalRandomSource extends RandomSource {
    private final ImplStorage implStorage = new ImplStorage();

    @Override
    public Random getRandom() {
        Object obj = this.implStorage.get();
        return (Random) obj;
    }
}
