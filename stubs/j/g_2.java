package j;

/**
 * Stand-in for the Ocean Engine SDK: the five values of a remote config.
 */
public final class g_2 {
    public final boolean a;
    public final String b;
    public final String c;
    public final String d;
    public final int e;

    public g_2(boolean a, String b, String c, String d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public String toString() {
        return "g_2(a=" + a + ", b=" + b + ", c=" + c + ", d=" + d + ", e=" + e + ")";
    }
}
