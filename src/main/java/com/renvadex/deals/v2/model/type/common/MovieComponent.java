/*
 * Describes one product video: thumbnail URL, running time, number, play count, audio flag and
 * playback URLs. Playback URLs come from two MovieType holders, iMovies and aMovies, each holding
 * quality variants. Both URL getters return only the MQ variant, and the HLS getter prefers
 * iMovies over aMovies. A separate string map is stored by setaMovies and returned by getaMovies.
 */
package com.renvadex.deals.v2.model.type.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 동영상 
 */
public class MovieComponent implements Serializable {
	
	//movie 
	public static final String TYPE_LQ = "LQ";
	public static final String TYPE_HQ = "HQ";
	public static final String TYPE_MQ = "MQ";
	public static final String TYPE_C1 = "C1";
	
    private String movieImgUrl; 
    /**
     * Running time defaults to 0 and the play count to the string "0" until they are set.
     */
    private int    movieRunningTime = 0;								//동영상 플레이 시간
    private String movieNo; 
    private String moviePlayCnt = "0"; 
    private String audioYn; 
    
    //동영상 
    private MovieType iMovies;
    private MovieType aMovies;
    private Map<String, String> aMoviesMap;
    
    //동영상 재생 URL (MQ만 사용)
    public String getMovieUrlHls(String type) {
    	// Returns iMovies.MQ, falling back to aMovies.MQ when iMovies is absent or its MQ is null;
    	// the result is null when neither holder has an MQ.
    	String movieUrl = null;
    	
    	if(iMovies != null)
    		movieUrl = iMovies.MQ;
    	if(movieUrl == null && aMovies != null)
    		movieUrl = aMovies.MQ;
    	
    	return movieUrl;
    }
    
    public String getMovieUrlRtsp(String type) {
    	String movieUrl = null;    	
    	
    	// Only aMovies is consulted here; without it there is no URL.
    	if(aMovies == null)
    		return null;
    	
    	movieUrl = aMovies.MQ;
    	return movieUrl;
    }    
    
    
    public boolean isAudio() {
    	// Only the exact string Y counts as audio; null or any other value, such as lowercase y,
    	// returns false.
    	if(audioYn == null)
    		return false;
    	if("Y".equals(audioYn))
    		return true;
    	else
    		return false;
    }
    
    
    public String getMovieImgUrl() {
		return movieImgUrl;
	}
	public String getMovieNo() {
		return movieNo;
	}
	public String getMoviePlayCnt() {
		return moviePlayCnt;
	}
	public int getMovieRunningTime() {
		return movieRunningTime;
	}
	public void setMovieImgUrl(String movieImgUrl) {
		this.movieImgUrl = movieImgUrl;
	}
	public void setMovieNo(String movieNo) {
		this.movieNo = movieNo;
	}
	public void setMoviePlayCnt(String moviePlayCnt) {
		this.moviePlayCnt = moviePlayCnt;
	}
	
	public void setMovieRunningTime(int movieRunningTime) {
		this.movieRunningTime = movieRunningTime;
	}
	
	/**
	 * Returns the map stored by setaMovies, not the aMovies MovieType that the URL getters read.
	 */
	public Map<String, String> getaMovies() {
		return aMoviesMap;
	}
	
	public void setaMovies(Map<String, String> aMoviesMap) {
		this.aMoviesMap = aMoviesMap;
	}
	
	/**
	 * Emptiness depends on aMovies alone, so a component with iMovies or the map set but no
	 * aMovies still reports empty.
	 */
	public boolean isEmpty() {
		if(aMovies == null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	//submodel
	public class MovieType implements Serializable {				
		String LQ;
		String HQ;
		String MQ;
		String C1;
		public MovieType() {
		}
	}	
}
