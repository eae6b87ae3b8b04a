/*
 * Provider of a String. Each get() takes a Context from the injected provider and returns the
 * database name that ContextStringModule builds from it, passed through g4.d_2.c with a message
 * for null results.
 */
package event.persist;

import android.content.Context;

public final class ContextStringFactory implements g4.b_2<String> {
    private final x7.a_2<Context> contextProvider;

    public ContextStringFactory(x7.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStringFactory create(x7.a_2<Context> contextProvider) {
        return new ContextStringFactory(contextProvider);
    }

    public static String provideString(Context context) {
        return g4.d_2.c(ContextStringModule.provideDatabaseName(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideString(this.contextProvider.get());
    }
}
