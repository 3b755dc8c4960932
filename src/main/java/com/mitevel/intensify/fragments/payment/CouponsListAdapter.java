package com.mitevel.intensify.fragments.payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.R;
import com.mitevel.intensify.model.hall.Coupon;
import com.mitevel.intensify.model.hall.CouponSpinnersHolder;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the coupons the hall accepts, each with a spinner of how many to apply (0 up to how many
 * the user holds). A changed count is kept on the coupon and passed to the callback.
 */
public class CouponsListAdapter extends RecyclerView.Adapter<CouponsListAdapter.ViewHolder> {
    public static final String TAG = CouponsListAdapter.class.getSimpleName();
    private Activity activity;
    private List<Coupon> items;
    private onClickCallback onClickCallback;
    private List<CouponSpinnersHolder> couponSpinnersHolders = new ArrayList<>();

    public interface onClickCallback {
        void onSelectSpinner(Coupon coupon);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.couponName)
        TextView name;
        @BindView(R.id.couponDiscount)
        TextView discount;
        @BindView(R.id.couponSpn)
        Spinner spinner;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Every coupon starts at 0 chosen, matching the chosen coupons list that PaymentFragment clears
     * before it makes this adapter.
     */
    public CouponsListAdapter(List<Coupon> results, final Activity mActivity, final onClickCallback onClickCallback) {
        items = results;
        activity = mActivity;
        this.onClickCallback = onClickCallback;
        for (Coupon coupon : items) {
            coupon.setSelectedSpinnerValue(0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_coupon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Coupon coupon = items.get(position);
        holder.name.setText(coupon.getName());
        holder.discount.setText(Utility.formatPrice(PaymentFragment.bookedDataLocal.getSelectedHall().getCurrency(),
                Float.parseFloat(coupon.getDiscount())));
        setSpinnerValues(holder.spinner, coupon, coupon.getAmount());
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position is the count. Setting the spinner's values selects the current
                // count again, which is not a change.
                if (pos != coupon.getSelectedSpinnerValue()) {
                    coupon.setSelectedSpinnerValue(pos);
                    onClickCallback.onSelectSpinner(coupon);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        for (CouponSpinnersHolder spinnersHolder : couponSpinnersHolders) {
            if (spinnersHolder.getCoupon() == coupon) {
                couponSpinnersHolders.remove(spinnersHolder);
                break;
            }
        }
        couponSpinnersHolders.add(new CouponSpinnersHolder(coupon, holder.spinner));
    }

    /**
     * The spinner of every coupon row made so far, with its coupon.
     */
    public List<CouponSpinnersHolder> getCouponSpinnersHolders() {
        return couponSpinnersHolders;
    }

    private void setSpinnerValues(Spinner spinner, Coupon coupon, int max) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            values.add(String.valueOf(i));
        }
        spinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, values));
        spinner.setSelection(coupon.getSelectedSpinnerValue(), false);
    }

    /**
     * After the count of changedCoupon changed, each other coupon offers at most as many as fit in
     * what the chosen coupons leave of the total, and never fewer than it has chosen or more than
     * the user holds. For example, with a total of 20.00 and 3 × 5.00 chosen elsewhere, a 2.00
     * coupon offers up to 2.
     */
    public void recalculateCouponSpinners(Coupon changedCoupon) {
        for (CouponSpinnersHolder holder : couponSpinnersHolders) {
            Coupon coupon = holder.getCoupon();
            float discount = Float.parseFloat(coupon.getDiscount());
            if (coupon == changedCoupon || discount <= 0) {
                continue;
            }
            float left = PaymentFragment.totalAmount;
            for (Coupon other : items) {
                if (other != coupon) {
                    left = left - other.getSelectedSpinnerValue() * Float.parseFloat(other.getDiscount());
                }
            }
            int fit = Math.max((int) (left / discount), coupon.getSelectedSpinnerValue());
            setSpinnerValues(holder.getSpinner(), coupon, Math.min(fit, coupon.getAmount()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so each row keeps its own view.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
