/*
 * Wraps a list adapter and adds one extra pending row while more data may exist. Showing that row
 * runs cacheInBackground off the main thread, then appendCachedData on the main thread, and then
 * refreshes the list.
 */
package com.alrezo.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/** Adds a pending row to the wrapped rows that, when shown, loads more or goes. */
public abstract class EndlessAdapter extends BaseAdapter {
	private Context context;
	private ListAdapter wrapped;
	private int pendingResource;
	private View pendingView;
	/**
	 * Starts true, so the pending row is counted until a load reports no more data or fails.
	 */
	private boolean keepOnAppending = true;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource;
	}

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	protected abstract boolean cacheInBackground() throws Exception;

	protected abstract void appendCachedData();

	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Keeps the wrapped adapter from reusing the pending row.
		return position == wrapped.getCount() ? IGNORE_ITEM_VIEW_TYPE : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount()) {
			return wrapped.getView(position, convertView, parent);
		}
		// A non-null pendingView marks a load in flight, so repeated getView calls for the pending
		// row start only one task.
		if (pendingView == null) {
			pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
			new AsyncTask<Void, Void, Boolean>() {
				protected Boolean doInBackground(Void... params) {
					try {
						return cacheInBackground();
					} catch (Exception e) {
						// A failed load counts as no more data, which removes the pending row for
						// good.
						return false;
					}
				}

				protected void onPostExecute(Boolean more) {
					if (more) {
						appendCachedData();
					}
					keepOnAppending = more;
					// Clearing it lets the next showing of the pending row start a new load;
					// notifyDataSetChanged then makes the list reread getCount.
					pendingView = null;
					notifyDataSetChanged();
				}
			}.execute();
		}
		return pendingView;
	}
}
