/*
 * Produces pseudo-random numbers from one long state, advanced on every draw by multiplying by
 * 22695477 and adding 1, so outputs depend on the seed and on call order.
 */
package com.bratania.format;

/**
 * Linear congruential generator
 */
public final class LcgRandom
{
    private long seed;

    public LcgRandom()
    {
        this.setSeed(1L);
    }

    public LcgRandom(long seed)
    {
        this.setSeed(seed);
    }

    public void setSeed(long seed)
    {
        this.seed = seed;
        // Steps the state once, so the first value drawn comes two steps after the given seed.
        nextLong();
    }

    public int nextInt()
    {
        this.seed = 22695477L * this.seed + 1;
        return (int) (this.seed & 0x7FFFFFFFL);
    }

    public long nextLong()
    {
        this.seed = 22695477L * this.seed + 1;
        return this.seed & 0x7fffffffffffffffL; // keep the result non-negative
    }

    public int nextBoundedInt(int max)
    {
        // A max of 0 returns 0 without drawing, leaving the state unchanged.
        return max == 0 ? 0 : (int) (nextInt() * 4.656612875245797e-10 * (max - 1));
    }
}
