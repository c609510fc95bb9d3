/*
 * Builds one chat row per TalkHistoryModel from sixin_item, whose root must be a LinearLayout
 * because its gravity puts the user's own messages on the right and others on the left. Each row
 * shows either text with smileys or an image. Taps go back through the ISinXin callback: an avatar
 * asks for user info, a failed status resends, and a URL image opens. Rows are reused, so every
 * view whose state varies is set again on each call.
 */
package com.evvitix.autocitytime.timeflow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.autocitytime.common.biaoqing.SmileyParser;
import com.evvitix.autocitytime.common.model.TalkHistoryModel;
import com.evvitix.citytest.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Rows of a private chat: mine on the right, theirs on the left with the avatar. */
public class SixinAdapter extends BaseAdapter {
	/**
	 * Implemented by the hosting screen; the adapter calls these only from click listeners.
	 */
	public interface ISinXin {
		void openImage(String imgUrl);

		void getUserInfo(TalkHistoryModel message);

		void sendagain(TalkHistoryModel talk);
	}

	private final Context context;
	private final List<TalkHistoryModel> talks;
	private final ISinXin iSinXin;

	public SixinAdapter(Context context, List<TalkHistoryModel> talks, ISinXin iSinXin) {
		this.context = context;
		this.talks = talks;
		this.iSinXin = iSinXin;
	}

	@Override
	public int getCount() {
		return talks.size();
	}

	@Override
	public Object getItem(int position) {
		return talks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sixin_item, parent, false);
		final TalkHistoryModel talk = talks.get(position);
		((LinearLayout) view).setGravity((talk.isIs_mine() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		View avatar = view.findViewById(R.id.sixin_avatar);
		avatar.setVisibility(talk.isIs_mine() ? View.GONE : View.VISIBLE);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iSinXin.getUserInfo(talk);
			}
		});
		TextView status = (TextView) view.findViewById(R.id.sixin_status);
		// Status 2 shows the sending label and 0 the failed label; any other value shows nothing.
		// Only status 0 gets a listener, and other statuses clear it, so a reused row cannot
		// resend the wrong message.
		status.setText(talk.getStatus() == 2 ? "发送中" : talk.getStatus() == 0 ? "发送失败" : "");
		status.setOnClickListener(talk.getStatus() != 0 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iSinXin.sendagain(talk);
			}
		});
		TextView text = (TextView) view.findViewById(R.id.sixin_content);
		ImageView image = (ImageView) view.findViewById(R.id.sixin_image);
		// A Bitmap is shown directly with no tap handler. Content of msg_type 2 is treated as a
		// URL string that ImageLoader loads.
		boolean isImage = talk.getContent() instanceof Bitmap || talk.getMsg_type() == 2;
		text.setVisibility(isImage ? View.GONE : View.VISIBLE);
		image.setVisibility(isImage ? View.VISIBLE : View.GONE);
		// Cleared first so that a reused row which held a URL image does not keep its old
		// listener.
		image.setOnClickListener(null);
		if (talk.getContent() instanceof Bitmap) {
			image.setImageBitmap((Bitmap) talk.getContent());
		} else if (isImage) {
			ImageLoader.getInstance().displayImage(String.valueOf(talk.getContent()), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iSinXin.openImage(String.valueOf(talk.getContent()));
				}
			});
		} else {
			text.setText(SmileyParser.getInstance(context).addSmileySpans(String.valueOf(talk.getContent())));
		}
		return view;
	}
}
