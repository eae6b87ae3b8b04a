/*
 * Extends CellAdapter so that product cells holding a TextureMovieView play in place while the
 * list pages. Binding records each VideoViewHolder under its position in viewHolders, and taps go
 * through togglePlayback. When the page changes, onPageChanged pauses the video that is no longer
 * current. preloadAdjacentVideo then starts the current cell through playVideoAt and warms a
 * player in MediaPlayerPool for a neighbouring product. playingPosition names the cell last
 * started and currentPosition the page last reported; playback and binding methods catch and log
 * exceptions instead of throwing.
 */
package app.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.media.player.MediaPlayerPool;
import app.movie.MoviePopupFragment;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.MoviePlayAgreePopup;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.util.MovieUtil;
import com.braterex.video11st.lite.view.TextureMovieView;
import viewholder.CellViewHolder;
import viewholder.VideoViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 동영상이 있는 리스팅페이지 Adapter
 *
 */
@SuppressLint("UseSparseArrays")
public class ListingPlayVideoAdapter extends CellAdapter {

	/**
	 * -1 means no cell is playing; stopVideo sets it back to -1, and a viewHolders lookup under it
	 * finds nothing.
	 */
	private int playingPosition = -1;
	/**
	 * Maps an adapter position to the holder last bound there; onBindViewHolder keeps each
	 * recycled holder under exactly one position.
	 */
	private Map<Integer, VideoViewHolder> viewHolders = new HashMap<Integer, VideoViewHolder>();
	private int currentPosition = -1;

	// 동영상 실행 클릭 리스너
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				final Context context = v.getContext();
				final TextureMovieView movieView = (TextureMovieView) v;
				// The position comes from the view's tag and indexes cellModels, so a missing tag
				// or a non-product cell fails the cast and is only logged.
				final int position = (Integer) movieView.getTag();
				final BaseProduct product = (BaseProduct) cellModels.get(position);

				togglePlayback(movieView, context, product, position);
			} catch (Exception e) {
				LogUtil.logException("ListIngPlayVideoAdapter", e);
			}
		}
	};

	/**
	 * 재생, 정지, 전체화면 토글링
	 * @param movieView
	 * @param context
	 * @param product
	 * @param position
	 */
	private void togglePlayback(final TextureMovieView movieView, final Context context, final BaseProduct product, final int position) {
		try {
			// Where isHighPlatform is false there is no inline playback: after the consent popup,
			// the movie opens in a popup instead.
			if (TextureMovieView.isHighPlatform() == false) {
				MoviePlayAgreePopup.showAgreePopup(context, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MoviePopupFragment.showMoviePopup(context, product);
					}
				}, null);
			} else if (movieView.getStatus() == 5) { // 재생 완료된 경우
			  movieView.updateUIForStatus(9, movieView
					  .getUserInteractionStatus()); // 다시 재생해준다
		  } else if (movieView.getStatus() == 9) { // 재생중인 경우 멈춰준다
			  movieView.pauseMovie();
		  } else if (movieView.getStatus() == 1) { // 재생멈춘상태 계속 재생해준다
			  playingPosition = position;
			  movieView.resumeMovie();
		  } else if (movieView.getStatus() == 2) { // 재생 준비된상태
			  MoviePlayAgreePopup.showAgreePopup(context, new DialogInterface.OnClickListener() {

				  @Override
				  public void onClick(DialogInterface dialogInterface, int i) {
					  playingPosition = position;
					  // A player preloaded by preloadAdjacentVideo is handed to the view and then
					  // released from the pool; without one, showMovie builds a new player.
					  if (MediaPlayerPool.getInstance().getPlayer(product.getMovieComponent().getMovieNo()) != null) {
						  movieView.showMovie(MediaPlayerPool.getInstance().getPlayer(product.getMovieComponent().getMovieNo()), product.getMovieComponent());
						  // 미리생성된 Player 해제
						  MediaPlayerPool.getInstance().releasePlayer(product.getMovieComponent().getMovieNo());
					  } else {
						  // 새로 생성
						  movieView.showMovie(product.getMovieComponent());
					  }
				  }
			  }, null);
		  } else if (movieView.getStatus() == 8) { // fullScreenReady
			  movieView.clickFullSizeVideo(); // 풀사이즈로 변경한다
		  }
		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);

		}
	}

	/**
	 * Returns the nearest BaseProduct index on one side, falls back to the other side, and returns
	 * -1 if there is none; isLeft true searches higher indices first. Example: with products at 1
	 * and 6 and position 3, isLeft true gives 6 and false gives 1; with only the product at 1,
	 * isLeft true also gives 1.
	 */
	private int findAdjacentProductPosition(int position, boolean isLeft) {
		int res = -1;
		try {
			if (isLeft) {
				for (int i = position + 1; i < cellModels.size(); i++) {
					if (cellModels.get(i) instanceof BaseProduct) {
						res = i;
						return i;
					}
				}
			} else {
				for (int i = position - 1; i >= 0; i--) {
					if (cellModels.get(i) instanceof BaseProduct) {
						res = i;
						return i;
					}
				}
			}

			if (isLeft == false) {
				for (int i = position + 1; i < cellModels.size(); i++) {
					if (cellModels.get(i) instanceof BaseProduct) {
						res = i;
						return i;
					}
				}
			} else {
				for (int i = position - 1; i >= 0; i--) {
					if (cellModels.get(i) instanceof BaseProduct) {
						res = i;
						return i;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);
		}

		return res;
	}

	public void onPageChanged(int position, int visibleItemCount, int totalItemCnt) {
		try {
			if (position < cellModels.size()) {
				currentPosition = position;

				// Clamps to the caller's item count; for example, position 10 with totalItemCnt 8
				// becomes 7.
				if (currentPosition >= totalItemCnt) {
					currentPosition = totalItemCnt - 1;
				}

				// Any change of page counts, so the playing video is paused and its texture reset
				// as soon as another page is current.
				if (Math.abs(currentPosition - playingPosition) >= 1) {
					VideoViewHolder holder = viewHolders.get(playingPosition);
					if (holder != null) {
						holder.getMovieView().pauseMovie();
						holder.getMovieView().initTextureView();
					}

				}
			}

		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);
		}
	}

	public boolean preloadAdjacentVideo(boolean isLeft) {
		try {
			if (TextureMovieView.isHighPlatform() == false) {
				return false;
			}
			// currentPosition stays -1 until onPageChanged has run, so nothing plays before the
			// first page report.
			if (currentPosition >= 0) {
				if (currentPosition < cellModels.size()) {
					BaseCellModel model = cellModels.get(currentPosition);
					if (model instanceof BaseProduct) {
						String movieUrl = MovieUtil.getMovieUrl(((BaseProduct) model).getMovieComponent());
						if(movieUrl == null) {
							return false;
						}
						// Preloading happens only after the current cell's video was started or
						// resumed.
						if (playVideoAt(currentPosition)) {
							int preloadPostion = findAdjacentProductPosition(currentPosition, isLeft);
							if (preloadPostion != -1) {
								boolean needPreload = false;
								VideoViewHolder holder = viewHolders.get(preloadPostion);
								if (holder != null) {
									// A neighbour whose view already reports status 1 or 5 is
									// skipped; a neighbour with no bound holder is always
									// preloaded.
									if (holder.getMovieView().getStatus() != 1
											&& holder.getMovieView().getStatus() != 5) {
										needPreload = true;
									}
								} else {
									needPreload = true;
								}

								BaseProduct product = (BaseProduct) cellModels.get(preloadPostion);
								if (needPreload) {
									MediaPlayerPool.getInstance().preload(product.getMovieComponent().getMovieNo(), MovieUtil.getMovieUrl(product.getMovieComponent()));
								}
							}
							// Returns true even when no neighbouring product was found.
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);
		}
		return false;
	}

	public boolean playVideoAt(int position) {
		try {
			VideoViewHolder holder = viewHolders.get(position);
			if (holder != null) {
				// The product is read at currentPosition while the holder comes from position;
				// preloadAdjacentVideo passes currentPosition for both.
				BaseProduct product = (BaseProduct) cellModels.get(currentPosition);
				String movieUrl = MovieUtil.getMovieUrl(product.getMovieComponent());
				if (movieUrl == null) {
					return false;
				}

				TextureMovieView movieView = holder.getMovieView();
				// Only statuses 1 and 2 start anything, yet once a holder exists playingPosition
				// is set and true is returned for any status.
				if (movieView.getStatus() == 1) {
					movieView.resumeMovie();
				} else if (movieView.getStatus() == 2) {
					if (MediaPlayerPool.getInstance().getPlayer(product.getMovieComponent().getMovieNo()) != null) {
						movieView.showMovie(MediaPlayerPool.getInstance().getPlayer(product.getMovieComponent().getMovieNo()), product.getMovieComponent());
						// 미리생성된 Player 해제
						MediaPlayerPool.getInstance().releasePlayer(product.getMovieComponent().getMovieNo());
					} else {
						// 새로 생성
						movieView.showMovie(product.getMovieComponent());
					}
				}
				playingPosition = position;
				return true;
			}
		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);
		}
		return false;
	}

	public void stopVideo() {
		try {
			VideoViewHolder holder = viewHolders.get(playingPosition);
			if (holder != null) {
				holder.getMovieView().pauseMovie();
				holder.getMovieView().initTextureView();
				// Reset only when a holder was found; with no bound holder, the old position
				// stays.
				playingPosition = -1;
			}
		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);
		}
	}

	@Override
	public void onBindViewHolder(CellViewHolder holder, int position) {
		try {
			BaseCellModel model = cellModels.get(position);
			if (model != null) {
				if (holder instanceof VideoViewHolder == true) {
					VideoViewHolder v = (VideoViewHolder) holder;

					v.setClickListener(clickListener);

					// Looping over an array copy of the keys lets entries be removed safely during
					// iteration. This drops the old position of a holder that the RecyclerView
					// reused for this row.
					for (Object key : viewHolders.keySet().toArray()) {
						if (viewHolders.get(key) == v) {
							viewHolders.remove(key);
						}
					}
					viewHolders.put(position, v);

					if (model instanceof BaseProduct) {
						BaseProduct p = (BaseProduct) model;
						// The position string becomes the movie view's id, and restoreMovie runs
						// before the new movie component is set.
						v.getMovieView().id = String.valueOf(position);
						v.getMovieView().restoreMovie();
						v.getMovieView().setMovieComponent(p.getMovieComponent());
					}
				}
				// Runs for every non-null model, video or not, after the video setup; the base bind also
				// hands the holder the cell click listener.
				super.onBindViewHolder(holder, position);
			}
		} catch (Exception e) {
			LogUtil.logException("ListIngPlayVideoAdapter", e);
		}
	}

	public int getPlayingPosition() {
		return playingPosition;
	}
}
