/*
 * Renders one of three message lists, activity, conversation or notice, chosen once by the type
 * passed to the constructor. getView dispatches on that type to a builder that inflates the
 * matching layout, caches its views in one shared ViewHolder class and fills them from the row's
 * string map. The type field has no setter, so an instance only ever inflates one layout, and a
 * recycled view's tag holds the holder made for that layout.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.Map;

public class MsgAdapter extends BaseAdapter
{
	/** 活动 */
	public static final int TYPE_ACTIVITY = 0;
	/** 会话 */
	public static final int TYPE_CONVERSATION = 1;
	/** 通知 */
	public static final int TYPE_NOTICE = 2;

	/**
	 * Fixed at construction; selects which row builder getView calls.
	 */
	private int type;
	private LayoutInflater inflater;
	/**
	 * When the caller passes a list it is kept by reference, so the caller's later changes to it
	 * show up on the next redraw.
	 */
	private ArrayList<Map<String, String>> data;
	private Context context;

	/**
	 * Empties the list held here, which is the caller's own list when one was passed in, then
	 * redraws the now-empty list.
	 */
	public void clear()
	{
		data.clear();
		notifyDataSetChanged();
	}

	public MsgAdapter(Context context, ArrayList<Map<String, String>> data, int type)
	{
		this.context = context;
		this.data = data != null ? data : new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only the three TYPE_ constants have builders; the view returned for a row comes from the
		// matching builder.
		if (type == TYPE_ACTIVITY)
		{
			convertView = getActivityView(position, convertView);
		}
		else if (type == TYPE_CONVERSATION)
		{
			convertView = getConversationView(position, convertView);
		}
		else if (type == TYPE_NOTICE)
		{
			convertView = getNoticeView(position, convertView);
		}
		return convertView;
	}

	/** 通知的item */
	private View getNoticeView(int position, View convertView)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_msg_notice, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		String content = map.get("content");
		// This local type is the notice's category from the row map, and it hides the adapter's
		// type field inside this method.
		String type = map.get("type");
		// Categories "1" to "5" pick an icon, and "1" and "5" share the contact icon. Any other
		// value leaves the icon the recycled view already had.
		if (type.equals("1"))
		{
			holder.ivHeader.setImageResource(R.drawable.icon_msg_contact);

		}
		else if (type.equals("2"))
		{
			holder.ivHeader.setImageResource(R.drawable.icon_msg_order);
		}
		else if (type.equals("3"))
		{
			holder.ivHeader.setImageResource(R.drawable.icon_msg_notice);
		}
		else if (type.equals("4"))
		{
			holder.ivHeader.setImageResource(R.drawable.icon_msg_cup);
		}
		else if (type.equals("5"))
		{
			holder.ivHeader.setImageResource(R.drawable.icon_msg_contact);
		}
		holder.tvContent.setText(content);
		return convertView;
	}

	/** 会话的item */
	private View getConversationView(int position, View convertView)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_msg_conversation, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivUnReadNum = (TextView) convertView.findViewById(R.id.iv_unread_num);
			holder.ivUnRead = (ImageView) convertView.findViewById(R.id.iv_unread);
			holder.tvUnReadNum = (TextView) convertView.findViewById(R.id.tv_unread_num);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivNoticeState = (ImageView) convertView.findViewById(R.id.iv_notice_state);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		String logo = map.get("logo");
		String gname = map.get("gname");
		String msg = map.get("msg");
		String unread = map.get("unread");
		String noticeState = map.get("notice");
		holder.tvName.setText(gname);
		holder.tvContent.setText(msg);
		// Notice state "1" shows only the numeric unread badge; any other state shows the
		// notice-state icon, the unread icon and a bracketed count instead. Both branches set all
		// four visibilities, because a recycled row may hold either arrangement.
		if (noticeState.equals("1"))
		{
			holder.ivNoticeState.setVisibility(View.GONE);
			holder.ivUnRead.setVisibility(View.GONE);
			holder.tvUnReadNum.setVisibility(View.GONE);
			holder.ivUnReadNum.setVisibility(View.VISIBLE);
			// unread must parse as an integer here; for example "150" shows "99+", while "42"
			// shows "42".
			if (Integer.valueOf(unread) > 99)
			{
				holder.ivUnReadNum.setText("99+");
			}
			else
			{
				holder.ivUnReadNum.setText(unread);
			}
		}
		else
		{
			holder.ivNoticeState.setVisibility(View.VISIBLE);
			holder.ivUnRead.setVisibility(View.VISIBLE);
			holder.tvUnReadNum.setVisibility(View.VISIBLE);
			holder.ivUnReadNum.setVisibility(View.GONE);
			// No parsing on this path; unread "5" shows "[5条]".
			holder.tvUnReadNum.setText("[" + unread + "条]");
		}
		return convertView;
	}

	/** 活动的item */
	private View getActivityView(int position, View convertView)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_msg_activity, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Activity rows show only the title.
		String msg = data.get(position).get("title");
		holder.tvContent.setText(msg);
		return convertView;
	}

	/**
	 * Shared by all three layouts; each builder fills only the fields its layout has, and the
	 * others stay null.
	 */
	class ViewHolder
	{
		ImageView ivHeader;
		TextView tvName;
		ImageView ivNoticeState;
		TextView tvContent;
		ImageView ivUnRead;
		TextView tvUnReadNum;
		TextView ivUnReadNum;
	}
}
