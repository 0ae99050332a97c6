/*
 * A plain record of one row of the buildings table. The voted flag is the only mutable field, so a
 * screen can mark a vote without rebuilding the object. The flags are ints as SQLite stores them,
 * with 1 meaning locked under the table's default.
 */
package cyraria.appscollider.org.alphabankar.objects;

/**
 * One stored building, as the buildings and lock screens show it.
 */
public class Building {
    private final int mId;
    private final String mTitle;
    private final int mNumber;
    private final String mImageUrl;
    private int mIsVoted;
    private final int mIsLocked;
    private final String mInfo;

    public Building(int id, String title, int number, String imageUrl, int isVoted, int isLocked, String info) {
        mId = id;
        mTitle = title;
        mNumber = number;
        mImageUrl = imageUrl;
        mIsVoted = isVoted;
        mIsLocked = isLocked;
        mInfo = info;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getIsVoted() {
        return mIsVoted;
    }

    public void setIsVoted(int isVoted) {
        mIsVoted = isVoted;
    }

    public int getIsLocked() {
        return mIsLocked;
    }
}
