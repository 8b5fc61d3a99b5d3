/*
 * Builds a share panel view. The constructor creates the adapter, inflates the layout, wires up
 * the list, title, outside touch and cancel button, then loads the items. An item tap goes from a
 * holder through dispatchItem to notifyItemSelected. A dismiss request goes through requestDismiss
 * to notifyDismiss. Both forward to the listener only if it is non-null, so showing and hiding the
 * panel is left to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdevia.android.share.api.entity.ShareItem;
import com.valdevia.share.core.R;
import com.valdevia.share.core.ui.SimpleList;

import java.util.List;

public class SharePanel implements SharePanelView {
	//主视图控件
	public View rootView;
	//内容视图
	public View contentView;

	//子项列表
	public SimpleList listView;
	//具体的列表数据适配器
	public ShareAdapter adapter;
	//对外监听
	public ShareListener listener;

	//取消的按钮
	public View cancelButton;

	//构造
	public SharePanel(Context context, List<ShareItem> items, String title, ShareListener shareListener) {
		super();
		// The adapter must exist before initViews, because initViews attaches it to the list.
		adapter = new ShareAdapter(context);
		this.listener = shareListener;
		// Items are set only after the views exist, so the adapter is already attached to the list
		// when it gets its data.
		initViews(context, title);
		//Item数据配置
		adapter.setItems(items);
	}

	public final void initViews(Context context, String title) {

		//载入视图
		rootView = LayoutInflater.from(context).inflate(R.layout.share_view_layer_layout, null);
		// contentView marks the area where a tap does not dismiss the panel.
		contentView = rootView.findViewById(R.id.share_content_view);
		//列表
		listView = (SimpleList) rootView.findViewById(R.id.share_list);
		listView.setAdapter(adapter);

		//取消的按钮
		cancelButton = rootView.findViewById(R.id.cancel);

		//标题
		TextView textView = rootView.findViewById(R.id.panel_title);
		// A null or empty title hides the title view completely.
		if (TextUtils.isEmpty(title)){
			textView.setVisibility(View.GONE);
		}else {
			textView.setText(title);
		}

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					event.getX();
					event.getY();

					// The raw touch point is checked against the content view's global visible
					// rectangle. For example, with the content at (0,1200)-(1080,1920), a touch at
					// y=300 falls outside and dismisses the panel.
					int absX = (int) event.getRawX();
					int absY = (int) event.getRawY();

					Rect rect = new Rect();
					getContentView(SharePanel.this).getGlobalVisibleRect(rect);

					//点击内容区域之外时关闭
					if (!rect.contains(absX, absY)) {
						requestDismiss(SharePanel.this);
					}
				}
				// Returns true for every event, so the root consumes each touch that reaches it,
				// inside or outside the content.
				return true;
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel uses the same dismiss path as a tap outside the content.
				requestDismiss(SharePanel.this);
			}
		});

	}

	/**
	 * 通知子项被选中
	 */
	public final void notifyItemSelected(ShareItem item){
		// With no listener, a selection is ignored.
		if (listener != null){
			listener.onItemSelected(item);
		}
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 行为分发
	 */
	public static void dispatchItem(SharePanel sharePanel, ShareItem item) {
		sharePanel.notifyItemSelected(item);
	}

	/**
	 * 需要关闭
	 */
	public final void notifyDismiss() {
		if (listener != null){
			listener.onTriggerDismiss();
		}
	}

	/**
	 * 响应关闭请求
	 */
	public static void requestDismiss(SharePanel sharePanel) {
		sharePanel.notifyDismiss();
	}

	/**
	 * 内容区域
	 */
	public static View getContentView(SharePanel sharePanel) {
		return sharePanel.contentView;
	}

	/**
	 * 分享功能的项目回调响应接口
	 */
	public interface ShareListener{
		/**
		 * 子项数据选中
		 * @param item 子项
		 */
		void onItemSelected(ShareItem item);

		/**
		 * 关闭行为触发
		 */
		void onTriggerDismiss();
	}

	/**
	 * 子项的适配器
	 */
	public class ShareAdapter extends ItemAdapterBase<ShareItem, ShareItemHolder> {
		public Context context;

		public ShareAdapter(Context context){
			this.context = context;
		}

		//获取ViewLayout
		@Override
		public View createItemView(ViewGroup parent, int viewType) {
			// attachToRoot is false, so the parent only supplies layout parameters.
			return LayoutInflater.from(context).inflate(R.layout.view_share_item, parent, false);
		}

		//对Holder进行数据bind
		@Override
		public void bindHolder(ShareItemHolder holder, ShareItem item, int position, int dataPos) {
			// A null entry leaves the holder unbound.
			if (item != null){
				holder.bind(item);
			}
		}

		//Holder初始化
		@Override
		public ShareItemHolder createHolder(View item, ViewGroup parent, int viewType) {
			return new ShareItemHolder(item);
		}
	}

	/**
	 * 子项对应的自定义ViewHolder内容
	 */
	public class ShareItemHolder extends BaseRecyclerAdapter.RecyclerHolderBase {
		//子项的图片
		public ImageView icon;
		//标题
		public TextView text;
		//界面
		public View itemView;
		//具体的分享项目
		public ShareItem item;

		public ShareItemHolder(View itemView){
			super(itemView);
			this.itemView = itemView;

			//具体的分享图标的ImageView控件
			icon = (ImageView) this.itemView.findViewById(R.id.icon);
			text = (TextView) this.itemView.findViewById(R.id.text);
			// clickListener is already set here, because field initializers run right after
			// super(itemView). The icon and the whole item share it, so a tap on either one
			// dispatches the item.
			icon.setOnClickListener(clickListener);
			this.itemView.setOnClickListener(clickListener);
		}

		/**
		 * 具体的数据承载对象进行关联
		 */
		public void bind(ShareItem item){
			this.item = item;
			if (item != null){
				bindActionItem(this.item);
			}
		}

		/**
		 * 普通数据绑定
		 */
		public void bindActionItem(ShareItem item){
			if (item != null){
				// Without an actionItem, the icon and text keep whatever a recycled view showed
				// before.
				if (item.actionItem != null){
					icon.setImageResource(item.actionItem.drawableId);
					text.setText(item.actionItem.text);
				}
			}
		}

		/**
		 * 具体的响应监听对象
		 */
		public View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatches the item from the last bind, and a tap is ignored while none is set.
				if (item != null){
					SharePanel.dispatchItem(SharePanel.this, item);
				}
			}
		};
	}
}
