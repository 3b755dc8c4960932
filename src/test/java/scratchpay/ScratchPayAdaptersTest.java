package scratchpay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.payment.*;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.hall.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchPayAdaptersTest {
    Activity a;
    RecyclerView rv;

    void setup() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        a.setContentView(rv);
        BookedData bd = new BookedData();
        bd.setSelectedHall(new Gson().fromJson("{\"currency\":\"$\"}", Hall.class));
        PaymentFragment.bookedDataLocal = bd;
    }

    void lay() {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coupons() {
        setup();
        PaymentFragment.totalAmount = 20;
        List<Coupon> cs = new Gson().fromJson("[{\"coupon_id\":\"a\",\"name\":\"A\",\"amount\":3,\"discount\":\"5.00\"},{\"coupon_id\":\"b\",\"name\":\"B\",\"amount\":5,\"discount\":\"2.00\"}]", new TypeToken<List<Coupon>>(){}.getType());
        final List<Coupon> got = new ArrayList<>();
        final CouponsListAdapter[] ad = new CouponsListAdapter[1];
        ad[0] = new CouponsListAdapter(cs, a, c -> { got.add(c); ad[0].recalculateCouponSpinners(c); });
        rv.setAdapter(ad[0]);
        lay();
        assertEquals(0, got.size());
        assertEquals(2, ad[0].getCouponSpinnersHolders().size());
        Spinner sa = ad[0].getCouponSpinnersHolders().get(0).getSpinner();
        assertEquals(4, sa.getCount());
        sa.setSelection(3);
        lay();
        assertEquals(1, got.size());
        assertEquals(3, cs.get(0).getSelectedSpinnerValue());
        Spinner sb = ad[0].getCouponSpinnersHolders().get(1).getSpinner();
        assertEquals(3, sb.getCount());
        System.out.println("COUPON TEXT " + ((TextView) rv.getChildAt(0).findViewById(R.id.couponDiscount)).getText());
    }

    @Test
    public void seats() {
        setup();
        String t = "[{\"name\":\"Single\",\"code\":\"S\",\"price\":\"10.00\",\"tax\":\"0\",\"points\":\"100\",\"qty\":\"1\"},{\"name\":\"Pair\",\"code\":\"P\",\"price\":\"18.00\",\"tax\":\"0\",\"points\":\"180\",\"qty\":\"2\"}]";
        List<POSseat> seats = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            POSseat s = new POSseat();
            s.setSeat_id(i); s.setSeat_num(i); s.setSeat_row_label("A"); s.setGroup(1); s.setSeat_price("10.00"); s.setPoints("100");
            s.setTickets(new Gson().fromJson(t, new TypeToken<List<TicketCollection>>(){}.getType()));
            seats.add(s);
        }
        final List<String> got = new ArrayList<>();
        final NumeredListTicketsAdapter[] ad = new NumeredListTicketsAdapter[1];
        ad[0] = new NumeredListTicketsAdapter(seats, a, null, (seat, tc, pos) -> {
            got.add(seat.getSeat_id() + ":" + tc.getCode() + ":" + pos);
            seats.get(1).setRelationId(1); seats.get(0).setRelationId(1); seats.get(0).setMainInGroup(true);
            seat.setSeat_price(tc.getPrice());
            ad[0].hideRowItem(seats.get(1), 1);
        });
        rv.setAdapter(ad[0]);
        lay();
        assertEquals(2, ad[0].getRowViewsList().size());
        Spinner s0 = ad[0].getRowViewsList().get(0).findViewById(R.id.ticketSpn);
        s0.setSelection(1);
        lay();
        assertEquals(0, got.size());
        s0.setSelection(0);
        lay();
        NumeredListTicketsAdapter.isSelectedByUser = true;
        s0.setSelection(1);
        lay();
        assertEquals(Arrays.asList("1:P:1"), got);
        assertSame(seats.get(0), ad[0].getClickedPos());
        lay();
        assertEquals(0, rv.getChildAt(1).getHeight());
        assertTrue(rv.getChildAt(0).getHeight() > 0);
        System.out.println("SEAT TEXT " + ((TextView) rv.getChildAt(0).findViewById(R.id.seatTxt)).getText() + " / " + ((TextView) rv.getChildAt(0).findViewById(R.id.ticketPriceTxt)).getText());
    }
}
