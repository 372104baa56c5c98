/*
 * Applies the number chosen on the activity's four digit wheels to one price or route field,
 * chosen by the button id given at construction. For the price fields it then recomputes the total
 * shown in priceCountView.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class PriceEditClickListener implements View.OnClickListener
{
    final OrderSubmitActivity activity;
    private final int buttonId;

    PriceEditClickListener(OrderSubmitActivity activity, int buttonId)
    {
	this.activity = activity;
	this.buttonId = buttonId;
    }

    @Override
    public final void onClick(View view)
    {
	// the four wheels hold the thousands, hundreds, tens and ones digit
	int amount = Integer.parseInt(new StringBuilder(String.valueOf(this.activity.wheelThousands.getCurrentItem())).append(this.activity.wheelHundreds.getCurrentItem()).append(this.activity.wheelTens.getCurrentItem()).append(this.activity.wheelOnes.getCurrentItem()).toString());
	// For example, wheels at 0, 1, 2, 5 join to "0125" and parse to 125. The dialog is closed
	// before any field changes, even when the total is later rejected.
	this.activity.passwordDialog.cancel();
	switch (this.buttonId)
	{
	case R.id.btn_basis_price:
	{
	    // Basis case: with an amount of 100 and an offer discount of 20, discounted is 100 -
	    // 100*20/100 = 80. The favourable field then shows ￥80, and with a wait price of ￥10 the
	    // total is 100 + 10 - 80 = 30.0.
	    double discounted = amount
		    - (float) amount * this.activity.orderInfo.getOfferDiscount().intValue() / 100.0F;
	    double total = amount + Double.parseDouble(this.activity.waitPriceButton.getText().toString().replace("￥", "")) - (int) discounted;
	    // A negative total leaves all three buttons unchanged and only shows an error message.
	    if (total >= 0.0)
	    {
		this.activity.favoPriceButton.setText("￥" + (int) discounted);
		this.activity.priceCountView.setText("￥" + total);
		this.activity.basisPriceButton.setText("￥" + amount);
		break;
	    }
	    DialogUtils.showMessage(this.activity, "输入金额错误，请重新输入");
	    break;
	}
	case R.id.btn_wait_price:
	{
	    // Button texts carry a ￥ prefix that is stripped before parsing, and the favourable price
	    // is cut to an int before it is subtracted.
	    double favoPrice = Double.parseDouble(this.activity.favoPriceButton.getText().toString().replace("￥", ""));
	    double total = amount
		    + (Double.parseDouble(this.activity.basisPriceButton.getText().toString().replace("￥", "")) - (int) favoPrice);
	    if (total >= 0.0)
	    {
		this.activity.favoPriceButton.setText("￥" + (int) favoPrice);
		this.activity.priceCountView.setText("￥" + total);
		this.activity.waitPriceButton.setText("￥" + amount);
		break;
	    }
	    DialogUtils.showMessage(this.activity, "输入金额错误，请重新输入");
	    break;
	}
	case R.id.btn_favo_price:
	{
	    // Here the basis and wait texts are parsed as int, so after the ￥ is removed they must
	    // hold whole numbers.
	    double total = Integer.parseInt(this.activity.basisPriceButton.getText().toString().replace("￥", "")) + Integer.parseInt(this.activity.waitPriceButton.getText().toString().replace("￥", "")) - amount;
	    if (total >= 0.0)
	    {
		this.activity.priceCountView.setText("￥" + total);
		this.activity.favoPriceButton.setText("￥" + amount);
		break;
	    }
	    DialogUtils.showMessage(this.activity, "输入金额错误，请重新输入");
	    break;
	}
	// Distance and wait time take the amount as plain text with no currency sign, and no total is
	// recomputed.
	case R.id.btn_route_kil:
	    this.activity.kilometerButton.setText("" + amount);
	    break;
	case R.id.btn_wait_time:
	    this.activity.waitTimeButton.setText("" + amount);
	    break;
	default:
	    break;
	}
    }
}
