/*
 * Provides a number pad for entering a password, with its ten digits shuffled each time the view
 * is constructed. The constructor inflates a layout containing a VirtualKeyboardView and takes its
 * GridView. It then replaces the fixed keys that view installed with a random layout and adds the
 * result as its child. Taps become calls on the PasswordListener passed to setListener, which must
 * be set before the first tap because the click handler calls it without a null check.
 */
package com.melrolix.anhuib2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.melrolix.anhuib2b.R;
import com.melrolix.anhuib2b.adapter.KeyboardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 密码键盘
 */
public class PasswordView extends RelativeLayout {
    /**
     * Not read anywhere.
     */
    private int selectedIndex =-1;
    private VirtualKeyboardView keyboardView;
    private GridView gridView;
    Context context;
    private ArrayList<Map<String, String>> keyItems;// 按键

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // inflate键盘布局文件
        View view = android.view.View.inflate(context,
                R.layout.number_keyboard_view, null);
        keyboardView = (VirtualKeyboardView) view
                .findViewById(R.id.virtualKeyboardView);
        gridView = keyboardView.getGridView();
        // The key data must be built before setupGrid hands it to the adapter.
        initKeyValues();
        setupGrid();
        addView(view);
    }

    // 初始化值：随机排列的10个数字，位置9和11为空键
    private void initKeyValues() {

        keyItems = new ArrayList<Map<String, String>>(12);

        // Random digits 0-9 are added until all ten are present; the set ignores duplicates, and
        // its insertion order becomes the shuffle.
        Set<Integer> digits = new LinkedHashSet<Integer>();
        while (digits.size() < 10) {
            digits.add((int) (Math.random() * 10));
        }

        String ran = "";
        for (Iterator<Integer> iterator = digits.iterator(); iterator.hasNext();) {
            int digit = iterator.next();
            ran += digit;
            System.out.println(ran);
        }
        int index = 0;
        // The ten digits land at positions 0-9 in set order. Inserting the blank at 9 then pushes
        // the tenth digit to 10, and the delete key is appended at 11, giving a 12-key grid whose
        // bottom row is blank, digit, delete.
        for (Iterator<Integer> iterator = digits.iterator(); iterator.hasNext();) {
            int digit = iterator.next();
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", String.valueOf(digit));
            keyItems.add(index , item);
            index++;
            if(index ==10){
                index++;
            }
        }
        Map<String, String> blankKey = new HashMap<String, String>();
        blankKey.put("name", "");
        keyItems.add(9, blankKey);
        Map<String, String> deleteKey = new HashMap<String, String>();
        deleteKey.put("name", "");
        keyItems.add(11, deleteKey);

    }

    /**
     * 设置GridView
     */
    private void setupGrid() {
        KeyboardAdapter keyAdapter = new KeyboardAdapter(context, keyItems);
        gridView.setAdapter(keyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions 0-8 and 10 are digits and send their text; 9 is the inert blank; 11 is
                // delete.
                if (position < 11 && position != 9) {
                    listener.onKeyPressed(keyItems.get(position).get("name"));
                } else if (position == 11) {
                    listener.onDeleteClick();
                }
            }
        });
    }

    /**
     * 初始化后，获取虚拟键盘
     *
     * @return 虚拟键盘
     */
    public VirtualKeyboardView getVirtualKeyboardView() {
        return keyboardView;
    }

    private PasswordListener listener;

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        /**
         * 键盘按键点击
         */
        public void onKeyPressed(String key);

        /**
         * 删除按键点击
         */
        public void onDeleteClick();
    }
}
