package com.zennora.data.open;

/**
 * The tree behind ErrorLogger's static calls: hands each call to every planted tree.
 */
final class RootLogTree extends ErrorLogger.LogTree {

    @Override
    public void verbose(String message, Object... args) {
        // Each call goes to every tree in forest in order. With none planted, the call does
        // nothing.
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.verbose(message, args);
        }
    }

    @Override
    public void i(String message, Object... args) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.i(message, args);
        }
    }

    @Override
    public void w(String message, Object... args) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.w(message, args);
        }
    }

    @Override
    public void error(String message, Object... args) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.error(message, args);
        }
    }

    @Override
    public void errorCause(Throwable t, String message, Object... args) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.errorCause(t, message, args);
        }
    }

    @Override
    public void e(Throwable t) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.e(t);
        }
    }

    @Override
    public void wtfCause(Throwable t, String message, Object... args) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.wtfCause(t, message, args);
        }
    }

    @Override
    public void wtf(Throwable t) {
        for (ErrorLogger.LogTree tree : ErrorLogger.forest) {
            tree.wtf(t);
        }
    }

    @Override
    protected void write(int priority, String tag, String message, Throwable t) {
        // This tree only forwards and has no destination of its own, so reaching this throws.
        throw new AssertionError("the root tree only delegates");
    }
}
