/*
 * Shows a ranked block of sponsored search links for a PowerLink cell. updateView reads the
 * model's url and, if it is an http or https address, fetches the ad JSON with a GET request and
 * binds it in the callback; any other url string is parsed directly as that JSON. Both paths check
 * rsCd and CONTENTS, toggle between the empty view and root_layout, clear itemContainer and
 * inflate one item per entry of CONTENTS.ads. Titles and descriptions pass through
 * highlightKeyword, which bolds the searchKeyword taken from the url's query string.
 */
package com.renvadex.deals.v3.adapter.cell.row;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.product.PowerLink;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import viewholder.CellViewHolder;

public class PowerLinkRow extends CellRow {
    public PowerLinkRow(int row) {
        super(row);
    }

    @Override
    public CellViewHolder newView(Context context, BaseCellModel data, int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.cell_power_link, parent, false);
        return new PowerLinkHolder(convertView);
    }

    @Override
    public void updateView(final CellViewHolder holder, BaseCellModel data, int position) {
        if(!(holder instanceof CellViewHolder)) return;
        final PowerLinkHolder viewHolder = (PowerLinkHolder)holder;

        // A null model leaves the view exactly as it was bound last.
        if(data != null) {
        	try {
        		if(!(data instanceof PowerLink)) return;
        		
        		PowerLink powerLink = (PowerLink)data;
        		final String url = powerLink.url;
        		// Chooses between a remote fetch and inline JSON by the url scheme alone.
        		if(url.startsWith("http://") || url.startsWith("https://")) {
        			String keyword = "";
        			// If searchKeyword is absent, getQueryParameter yields null and
        			// URLDecoder.decode throws; the catch keeps keyword as "", so items are shown
        			// without highlighting.
        			try {
                		Uri uri = Uri.parse(url);
                		keyword = URLDecoder.decode(uri.getQueryParameter("searchKeyword"), "utf-8");
                	} catch (Exception e) {
                		LogUtil.logException("PowerLinkRow", e);
                	}
        			// The anonymous callback can only capture a final local, and keyword is
        			// reassigned above, hence this copy.
        			final String keyword2 = keyword;
        			// The {{powerLinkParam}} placeholder is stripped before the request so the
        			// literal braces are not sent.
        			String tempUrl = url.replace("{{powerLinkParam}}", "");
    				// GET request with euc-kr decoding and cookies; the block is bound only once
    				// onResponse arrives.
    				new RequestUtil()
    				.setUsePost(false)
    				.setCharset("euc-kr")
    				.setCookieEnabled(true)
    				.getString2(tempUrl, new RequestUtil.StringCallback() {
    					@Override
    					public void onResponse(String body) {
    						try {
				            	JSONObject bodyObject = new JSONObject(body);
				            	// A non-SUCCESS code or a missing CONTENTS object shows the empty
				            	// view and hides the list.
				            	if(!"SUCCESS".equals(bodyObject.optString("rsCd")) || !bodyObject.has("CONTENTS")) {
				        			viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				        			viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.GONE);
				        			return;
				        		}
				        		
				        		viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
				        		viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.GONE);
				        		
				        		LinearLayout itemContainer = (LinearLayout)viewHolder.rootView.findViewById(R.id.itemContainer);
				        		// The container is cleared before adding items because the holder
				        		// is reused; without this, rebinding would stack a second set of
				        		// ads.
				        		itemContainer.removeAllViews();
				        		
				        		if(bodyObject.optJSONObject("CONTENTS").optJSONArray("ads").length() > 0) {
				        			JSONArray itemArray = bodyObject.optJSONObject("CONTENTS").optJSONArray("ads");
				            		
				            		for(int i = 0; i < itemArray.length(); i++) {
				            			
				            			// Inflated with a null parent, so the item root's own
				            			// layout_ attributes are not applied and addView below
				            			// uses the container's default params.
				            			View convertView = LayoutInflater.from(viewHolder.rootView.getContext()).inflate(R.layout.cell_power_link_item, null, false);
				            			
				            			final JSONObject virtualDataObject = itemArray.optJSONObject(i);
				            			View moreLayout = convertView.findViewById(R.id.moreLayout);
				                		moreLayout.setOnClickListener(new View.OnClickListener() {
				        					@Override
				        					public void onClick(View arg0) {
				        						GaClickUtil.onClick(arg0);
				        						try {
				        							// Opens the ad's cUrl; an exception from opening is
				        							// logged instead of crashing the click.
				        							GlobalWebViewActivity.openWebView(viewHolder.rootView.getContext(), virtualDataObject.optString("cUrl"), 2, null, null);
				        						} catch (Exception e) {
				        							LogUtil.logException("PowerLinkRow", e);
				        						}
				        					}
				        				});
				                		
				                		TextView text = (TextView)convertView.findViewById(R.id.rank);
				                		// Rank is 1-based: the first ad (i = 0) shows "1".
				                		text.setText(String.valueOf(i + 1));
				                		
				                		text = (TextView)convertView.findViewById(R.id.title);
				                		
				                		text.setText(highlightKeyword(virtualDataObject.optString("title"), keyword2));
				                		text = (TextView)convertView.findViewById(R.id.text1);
				                		text.setText(highlightKeyword(virtualDataObject.optString("desc"), keyword2));
				                		// The first item hides its divider so separators appear
				                		// only between items.
				                		if(i == 0) {
				                			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
				                		} else {
				                			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
				                		}
				                		text = (TextView)convertView.findViewById(R.id.text2);
				                		text.setText(virtualDataObject.optString("vUrl"));
				                		itemContainer.addView(convertView);
				            			
				            		}
				        		} else {
				        			viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
				        			viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.GONE);
				        		}
	    					} catch (Exception e) {
	    						LogUtil.logException("PowerLinkRow", e);
				            }
    					}

						// A failed request does nothing, so the view keeps its previous state.
						@Override
						public void onError(String message) {
						}
    				});
        		
        		} else {
        			// A url that is neither http nor https holds the ad response JSON itself
        			try {
                    	// In this branch the keyword comes from the "url" field inside the
                    	// embedded JSON, not from the cell url itself.
                    	JSONObject bodyObject = new JSONObject(url);
                    	String keyword = URLDecoder.decode(Uri.parse(bodyObject.optString("url")).getQueryParameter("searchKeyword"), "utf-8");
                    	if(!"SUCCESS".equals(bodyObject.optString("rsCd")) || !bodyObject.has("CONTENTS")) {
                			viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                			viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.GONE);
                			return;
                		}
                		
                		viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
                		viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.GONE);
                		
                		LinearLayout itemContainer = (LinearLayout)viewHolder.rootView.findViewById(R.id.itemContainer);
                		itemContainer.removeAllViews();
                		
                		if(bodyObject.optJSONObject("CONTENTS").optJSONArray("ads").length() > 0) {
                			JSONArray itemArray = bodyObject.optJSONObject("CONTENTS").optJSONArray("ads");
                    		
                    		for(int i = 0; i < itemArray.length(); i++) {
                    			
                    			View convertView = LayoutInflater.from(viewHolder.rootView.getContext()).inflate(R.layout.cell_power_link_item, null, false);
                    			
                    			final JSONObject virtualDataObject = itemArray.optJSONObject(i);
                    			View moreLayout = convertView.findViewById(R.id.moreLayout);
                        		moreLayout.setOnClickListener(new View.OnClickListener() {
        							@Override
        							public void onClick(View arg0) {
        								
        								GaClickUtil.onClick(arg0);
        								
        								try {
        									GlobalWebViewActivity.openWebView(viewHolder.rootView.getContext(), virtualDataObject.optString("cUrl"), 2, null, null);
        								} catch (Exception e) {
        									LogUtil.logException("PowerLinkRow", e);
        								}
        							}
        						});
                        		
                        		TextView text = (TextView)convertView.findViewById(R.id.rank);
                        		text.setText(String.valueOf(i + 1));
                        		
                        		text = (TextView)convertView.findViewById(R.id.title);
                        		text.setText(highlightKeyword(virtualDataObject.optString("title"), keyword));
                        		text = (TextView)convertView.findViewById(R.id.text1);
                        		text.setText(highlightKeyword(virtualDataObject.optString("desc"), keyword));
                        		if(i == 0) {
                        			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
                        		} else {
                        			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                        		}
                        		text = (TextView)convertView.findViewById(R.id.text2);
                        		text.setText(virtualDataObject.optString("vUrl"));
                        		itemContainer.addView(convertView);
                    			
                    		}
                		} else {
                			viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                			viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.GONE);
                		}
                    } catch (Exception e) {
                    	LogUtil.logException("PowerLinkRow", e);
                    	viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            			viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.GONE);
                    }
            	}
        		
        	} catch (Exception e) {
        		LogUtil.logException("PowerLinkRow", e);
        		viewHolder.rootView.findViewById(R.id.empty).setVisibility(View.VISIBLE);
    			viewHolder.rootView.findViewById(R.id.root_layout).setVisibility(View.GONE);
        	}
        }
    }

    // Bolds every case-insensitive occurrence of keyword in input
    private static SpannableString highlightKeyword(String input, String keyword) {
    	
    	// Span spans are applied to this copy of input; it is returned unchanged on empty input,
    	// empty keyword or error.
    	SpannableString sb = new SpannableString(input);
    	// An empty keyword must return early: indexOf("", start) returns start, start would never
    	// advance and the loop below would not end.
    	if("".equals(input) || "".equals(keyword)) {
            return sb;
        }
    	try {
    		List<Integer> index = new ArrayList<Integer>();
    		int start = 0;
    		// Collects match offsets until indexOf returns -1, which is stored as a final
    		// sentinel. Trace for input "Red Shoes red", keyword "red": offsets 0, 10, then -1.
    		do {
    			index.add(input.toLowerCase().indexOf(keyword.toLowerCase(), start));
    			// The next search starts after the current match, so matches never overlap.
    			start = index.get(index.size() - 1) + keyword.length();
    		} while(index.get(index.size() - 1) != -1);
    		
    		for(int ii = 0; ii < index.size(); ii++) {
    			// Skips the -1 sentinel; for the trace above this bolds [0,3) and [10,13).
    			if(index.get(ii) != -1) {
    				sb.setSpan(new StyleSpan(Typeface.BOLD), index.get(ii), index.get(ii) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}
    		}
    		
        } catch (Exception e) {
        	LogUtil.logException("PowerLinkRow", e);
        	return sb;
        }
    	
    	return sb;
    }

    /**
     * Holds only the root view; children are looked up with findViewById at bind time.
     */
    public class PowerLinkHolder extends CellViewHolder {
        public View rootView;
        public PowerLinkHolder(View parent) {
            super(parent);
            rootView = parent;
        }
    }
}
