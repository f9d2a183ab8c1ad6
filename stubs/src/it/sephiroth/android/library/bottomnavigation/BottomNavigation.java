// Stand-in for the Sephiroth bottom navigation (the served 2.0.2 is built on the old support
// library): a bar with one item (icon, title, badge dot) per entry of the menu named by the layout
// attribute app:bbn_entries. Once attached, it tells the listener of the selected item (not from the
// user), which opens the first tab; a tap selects the item and tells the listener; setSelectedIndex
// only marks the item, as the callers open the tab's screen themselves. The items sit in the third child
// (getChildAt(2)), where MainActivity.displayTooltip looks for them.
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

public class BottomNavigation extends FrameLayout {

    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private final LinearLayout itemsContainer;
    private final BadgeProvider badgeProvider = new BadgeProvider(this);
    private OnMenuItemSelectionListener listener;
    private int selectedIndex;
    private boolean initialSelectionReported;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        View background = new View(context);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * density)));

        int entriesAttr = getResources().getIdentifier("bbn_entries", "attr", context.getPackageName());
        if (attrs != null && entriesAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{entriesAttr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) {
                inflateMenu(menuRes);
            }
        }
    }

    private void inflateMenu(int menuRes) {
        Menu menu = new MenuBuilder(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        itemsContainer.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            itemsContainer.addView(createItemView(menu.getItem(i), i),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectedIndex = 0;
        updateItems();
    }

    private View createItemView(MenuItem item, final int position) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout itemView = new FrameLayout(context);
        itemView.setId(item.getItemId());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        content.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View badge = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badge.setBackground(dot);
        badge.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        badgeParams.topMargin = (int) (6 * density);
        badgeParams.leftMargin = (int) (12 * density);
        itemView.addView(badge, badgeParams);
        itemView.setOnClickListener(v -> onItemClick(position));
        return itemView;
    }

    private void onItemClick(int position) {
        int itemId = itemsContainer.getChildAt(position).getId();
        if (position == selectedIndex) {
            if (listener != null) {
                listener.onMenuItemReselect(itemId, position, true);
            }
            return;
        }
        selectedIndex = position;
        updateItems();
        if (listener != null) {
            listener.onMenuItemSelect(itemId, position, true);
        }
    }

    private void updateItems() {
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            View item = itemsContainer.getChildAt(i);
            item.setSelected(i == selectedIndex);
            item.setAlpha(i == selectedIndex ? 1f : 0.6f);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialSelectionReported) {
            initialSelectionReported = true;
            post(() -> {
                if (listener != null && itemsContainer.getChildCount() > 0) {
                    listener.onMenuItemSelect(itemsContainer.getChildAt(selectedIndex).getId(), selectedIndex, false);
                }
            });
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index, boolean animate) {
        if (index < 0 || index >= itemsContainer.getChildCount()) {
            return;
        }
        selectedIndex = index;
        updateItems();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public BadgeProvider getBadgeProvider() {
        return badgeProvider;
    }

    View findItemBadge(int itemId) {
        View item = itemsContainer.findViewById(itemId);
        return item == null ? null : ((ViewGroup) item).getChildAt(1);
    }
}
