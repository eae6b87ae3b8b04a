package com.renvadex.review.movie;

// Class contains recorded file path and duration.
public class RecordedClip  {

    // Recorded file path
    public String path;
    // Recorded duration(milliseconds) of path the file
    public int duration;


    /**
     * Construct the RecordedClip instance
     *
     * @param path Recorded file path
     * @param duration Recorded duration(milliseconds)
     */
    public RecordedClip(String path,
                        int duration)
    {
        // Fields are public; changing duration later does not update MovieRecorder's total until
        // setClips runs again.
        this.path = path;
        this.duration = duration;
    }
}
