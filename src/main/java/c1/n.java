package c1;

public final class n extends J0.c_2 {
    public Q0.a_2 b;
    public Object c;
    public int d;

    public n(H0.d_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.c = result;
        this.d |= Integer.MIN_VALUE;
        return i_2.b(null, null, this);
    }
}
