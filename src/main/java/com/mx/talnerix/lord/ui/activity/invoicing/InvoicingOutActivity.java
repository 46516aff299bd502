/*
 * The constructor runs before any lifecycle method, so these inherited fields are already set when
 * the form is created.
 */
package com.mx.talnerix.lord.ui.activity.invoicing;

import com.mx.zendefen.R;

/**
 * 出库: 与入库(InvoicingInActivity)同一张表单、同一个布局, ADDINOUT 的 type 为 "2"。
 */
public class InvoicingOutActivity extends InvoicingInActivity {

	public InvoicingOutActivity() {
		type = "2";
		titleId = R.string.chuku;
		succeedId = R.string.ckcg;
	}
}
