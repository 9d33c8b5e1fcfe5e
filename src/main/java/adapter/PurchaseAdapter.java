package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.pay.PurchaseBean;

import java.util.List;

/**
 * The store's list of the goods that have no card of their own: one row each, its content and
 * its price; a tap hands the item to the listener.
 */
public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(PurchaseBean purchaseBean);
    }

    private final List<PurchaseBean> data;
    private final Context context;
    private OnItemClickListener listener;

    public PurchaseAdapter(List<PurchaseBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_purchase, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PurchaseBean bean = data.get(position);
        holder.nameText.setText(TextUtils.isEmpty(bean.getPurchaseContent())
                ? context.getString(R.string.purchase_content, bean.getHintCount()) : bean.getPurchaseContent());
        holder.priceText.setText("¥ " + Math.round(bean.getPurchaseRealPrice()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(bean);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView priceText;

        Holder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.purchase_item_name_tv);
            priceText = itemView.findViewById(R.id.purchase_item_price_tv);
        }
    }
}
