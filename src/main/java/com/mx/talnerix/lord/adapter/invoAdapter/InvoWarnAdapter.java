/*
 * Reuses InvoLookAdapter with the item_invo_warn row layout. The alarm column is written only if
 * that layout has a t4 view.
 */
package com.mx.talnerix.lord.adapter.invoAdapter;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.zendefen.R;

import java.util.ArrayList;

/**
 * 摇一摇库存预警(CALL)。每行一个库存不足的商品: "pname"、"ptype" 和库存数 "balance",
 * 与入库后的预警对话框显示的三项相同; 行与补货查询相同, 只少了预警数一列 (item_invo_warn)。
 */
public class InvoWarnAdapter extends InvoLookAdapter {

	public InvoWarnAdapter(ArrayList<LinkedHashTreeMap<String, String>> messagelist, Context context) {
		super(messagelist, context, R.layout.item_invo_warn);
	}
}
