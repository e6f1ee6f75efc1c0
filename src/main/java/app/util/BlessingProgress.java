package app.util;

/**
 * When the user last watched an ad for each of the four blessing words (ms); a word waits
 * RemoteConfig.videoRewardTtl seconds before the next ad for it.
 */
public class BlessingProgress {
    private final long[] times = new long[4];

    public void recordOne(long time) {
        times[0] = time;
    }

    public void recordTwo(long time) {
        times[1] = time;
    }

    public void recordThree(long time) {
        times[2] = time;
    }

    public void recordFour(long time) {
        times[3] = time;
    }

    /** Seconds left before word {@code position} (0..3) can be watched for again; 0 when it can. */
    public long remainSeconds(int position, long now) {
        if (position < 0 || position >= times.length || times[position] == 0) {
            return 0;
        }
        long left = RemoteConfig.videoRewardTtl - (now - times[position]) / 1000;
        return Math.max(0, left);
    }
}
