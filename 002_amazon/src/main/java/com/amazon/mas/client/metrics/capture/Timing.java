/*
 * Running total of duration and occurrence count for one named timing; add sums both, so
 * getDuration divided by getCount gives the mean, for example 300 ms over 3 gives 100 ms.
 */
package com.amazon.mas.client.metrics.capture;

public class Timing
{
    private int durationMillis;
    private int count;
    
    public Timing(int durationMillis, int count)
    {
        this.durationMillis = durationMillis;
        this.count = count;
    }
    
    public void add(int durationMillis, int count)
    {
        this.durationMillis += durationMillis;
        this.count += count;
    }
    
    public int getDuration()
    {
        return durationMillis;
    }
    
    public int getCount()
    {
        return count;
    }
    
    @Override
    public String toString()
    {
        return "[durationMillis=" + durationMillis + ",count=" + count +"]";
    }
}
