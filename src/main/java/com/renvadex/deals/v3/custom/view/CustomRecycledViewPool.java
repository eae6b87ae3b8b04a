package com.renvadex.deals.v3.custom.view;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

import com.renvadex.deals.util.LogUtil;

import java.util.ArrayList;

import viewholder.CellViewHolder;

/**
 * Pools holders per view type in its own lists, up to a per-type limit that defaults to 7.
 */
public class CustomRecycledViewPool extends RecyclerView.RecycledViewPool {

    private SparseArray<ArrayList<CellViewHolder>> scrapHeaps = new SparseArray<>();
    private SparseIntArray maxScrapSizes = new SparseIntArray();
    private int pendingCount = 0;

    /**
     * 입력된 viewType에 대한 scrap리스트를 얻어오기 위한 메소드
     *
     * @param viewType 뷰홀더 아이템 타입
     * @return viewType에 대한 scrap리스트
     */
    private ArrayList<CellViewHolder> getScrapHeap(int viewType) {
        ArrayList<CellViewHolder> scrap = scrapHeaps.get(viewType);

        if (scrap == null) {
            scrap = new ArrayList<>();
            scrapHeaps.put(viewType, scrap);

            // A limit set earlier through setMaxRecycledViews is kept, and only unknown types get
            // the default of 7.
            if (maxScrapSizes.indexOfKey(viewType) < 0) {
                maxScrapSizes.put(viewType, 7);
                LogUtil.logDebug("CustomRecyclerPool", "getScrapHeapForType " + viewType + " scrap " + scrap);
            }
        }

        return scrap;
    }

    /**
     * 풀링된 모든 뷰홀더를 초기화하고 스크랩 리스트들을 제거한다.
     */
    @Override
    public void clear() {
        super.clear();
        for (int i = 0; i < scrapHeaps.size(); i++) {
            int key = scrapHeaps.keyAt(i);
            ArrayList<CellViewHolder> scrap = scrapHeaps.get(key);
            for (CellViewHolder holder : scrap) {
                // Each pooled holder is made recyclable again before its list is emptied.
                holder.setIsRecyclable(true);
            }
            scrap.clear();
        }
        scrapHeaps.clear();
        maxScrapSizes.clear();
    }

    /**
     * 입력된 viewType에 대한 viewHolder를 scrap리스트에서 획득한다.
     *
     * @param viewType 뷰홀더 아이템 타입
     * @return scrap리스트의 마지막 viewHolder, 없으면 null
     */
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        final ArrayList<CellViewHolder> scrapHeap = scrapHeaps.get(viewType);
        if (scrapHeap != null && !scrapHeap.isEmpty()) {
            final int index = scrapHeap.size() - 1;
            final CellViewHolder scrap = scrapHeap.get(index);
            scrapHeap.remove(index);
            return scrap;
        }
        return null;
    }

    /**
     * 입력된 viewHolder를 적절한 viewType리스트에 추가하도록 한다.
     *
     * @param scrap viewHolder
     */
    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        final int viewType = scrap.getItemViewType();

        final ArrayList<CellViewHolder> scrapHeap = getScrapHeap(viewType);
        if (maxScrapSizes.get(viewType) <= scrapHeap.size()) {
            // 허용된 Max 사이즈를 넘어서면 그냥 push하지 않도록 한다.
            return;
        }

        // push
        ((ArrayList) scrapHeap).add(scrap);
    }

    /**
     * 1번째 인자의 타입에 대한 최대 스크랩 리스트 크기를 지정한다.
     * 기본값은 7이다.
     *
     * @param viewType 뷰홀더 아이템 타입
     * @param max 최대 스크랩 리스트 크기
     */
    @Override
    public void setMaxRecycledViews(int viewType, int max) {
        maxScrapSizes.put(viewType, max);
        final ArrayList<CellViewHolder> scrapHeap = scrapHeaps.get(viewType);
        if (scrapHeap != null) {
            while (scrapHeap.size() > max) {
                scrapHeap.remove(scrapHeap.size() - 1);
            }
        }
    }
}
