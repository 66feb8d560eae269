/*
 * Wraps one native Lua interpreter state whose opaque pointer sits in handle, and every method
 * forwards that handle to a native function in libmsmart. A typical call pushes a global function
 * with getGlobal, pushes one string argument with pushString, runs it with protectedCall, reads
 * the result with getString(-1) and removes it with pop. The stack is shared by all these calls,
 * so each caller must leave it balanced. dumpStack only logs the stack and does not change it.
 */
package com.branoro.iot.sdk.access.protocol.lua;

import android.util.Log;

public class LuaState {

    /**
     * Zero means no native state is attached; finalize closes the state only when this is nonzero.
     */
    public long handle;

    static {
        // Runs once when the class loads, so the library is linked before any native method is
        // called; without it each native call throws UnsatisfiedLinkError.
        System.loadLibrary("msmart");
    }

    @Override
    protected void finalize() throws Throwable {
        // A zero handle is skipped so that no native close is issued for a state that was never
        // opened.
        if (this.handle != 0) {
            this.nativeClose(this.handle);
        }
        super.finalize();
    }

    /**
     * Removes exactly one slot from the top of the stack.
     */
    public final void pop() {
        this.nativePop(handle, 1);
    }


    public final void getGlobal(String key) {
        this.nativeGetglobal(this.handle, key);
    }

    public final void pushString(String key) {
        this.nativePushString(this.handle, key);
    }

    public final void dumpStack() {
        // Lua stack indices run from 1 to top, so an empty stack gives 0 and logs an empty string.
        int top = this.nativeGetTop(this.handle);
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= top; i++) {
            int type = this.nativeType(this.handle, i);
            builder.append(i);
            builder.append(": ");
            builder.append(this.nativeTypename(this.handle, type));
            // 3: number, 4: string
            if (type == 3) {
                builder.append(" = ");
                double result = this.nativeTonumber(handle, i);
                builder.append(result);
            } else if (type == 4) {
                builder.append(" = '");
                builder.append(getString(i));
                builder.append("'");
            }
            builder.append("\n");
        }
        Log.d("LuaState", builder.toString());
    }


    /**
     * The index follows Lua rules: positive counts up from the bottom and negative counts down
     * from the top, so -1 is the top value.
     */
    public final String getString(int index) {
        return this.nativeTostring(handle, index);
    }

    //Native - libmsmart.so
    public native long nativeLuaOpen();

    public native void nativeOpenlibs(long handle);

    public native void nativeClose(long handle);

    public native int nativeDoString(long handle, String code);

    public native int nativeGetTop(long handle);

    public native int nativePcall(long handle, int nargs, int nresults);

    public native int nativeType(long handle, int index);

    public native String nativeTypename(long handle, int index);

    public native double nativeTonumber(long handle, int index);

    public native void nativeGetglobal(long handle, String key);

    public native void nativePushString(long handle, String key);

    public native void nativePop(long handle, int count);

    public native String nativeTostring(long handle, int index);

    public final boolean protectedCall() {
        // Calls with one argument and one result, so the function and one value must already be
        // pushed; true only for status 0, and on failure the error value is left on the stack.
        int result = this.nativePcall(this.handle, 1, 1);
        if (result == 0) {
            return true;
        }
        return false;
    }

}
