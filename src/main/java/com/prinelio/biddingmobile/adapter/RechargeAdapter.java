/*
 * Drives a recharge amount picker that mixes fixed-amount tiles with one custom-amount input. Each
 * IntPair item carries its view type in x (1001 for a fixed tile, 1002 for the input) and its
 * amount in y. selectedPosition marks the active item across both holder types. selectedAmount
 * holds the amount the caller reads through getSelectedAmount. Taps, focus changes, text edits and
 * rebinds all write these two fields and report through RechargeCallback, so the current amount is
 * whatever the last of those events left.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.util.ThemeUtil;

import java.util.ArrayList;

public class RechargeAdapter extends RecyclerView.Adapter {
    /**
     * The current amount: the selected fixed tile's y, the typed value, or 0.
     */
    private long selectedAmount=0;
    /**
     * Starts at 0, so the first item counts as selected before any tap.
     */
    private int selectedPosition=0;
    private ArrayList<IntPair> items = new ArrayList<IntPair>();
    /**
     * Decides the text colour of unselected tiles.
     */
    private boolean sunMode=false;
    RechargeCallback listener;

    public RechargeAdapter(Context context, RechargeCallback listener) {
        this.sunMode= ThemeUtil.isSunMode(context);
        this.listener = listener;
    }

    public long getSelectedAmount(){
        return selectedAmount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The pair's x is used directly as the view type.
        return items.get(position).x;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder,position);
    }

    /**
     * onAmountChanged fires whenever selectedAmount may have changed; onFocusChanged reports the
     * custom input gaining or losing focus.
     */
    public abstract static class RechargeCallback{
        public abstract void onAmountChanged();
        public abstract void onFocusChanged(boolean focused);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
       public BaseViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * The default bind does nothing, so the custom holder ignores the text it is given.
         */
        void bindData(Object object){
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1001: {
                View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_one,parent,false);
                return new AmountViewHolder(view);
            }
            case 1002: {
                View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_two,parent,false);
                return new CustomAmountViewHolder(view);
            }
            // Any other x yields no holder, so items must use only these two types.
            default:
                return null;
        }
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        IntPair item=items.get(position);
        // Both holder types receive y with the yuan suffix; for example, y 100 becomes "100元".
        holder.bindData(item.y+"元");
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the passed list are not
     * seen; a null list just clears.
     */
    public void setItems(ArrayList<IntPair> list){
        items.clear();
        if(list!=null && list.size()>0){
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items!=null? items.size():0;
    }

    private class AmountViewHolder extends BaseViewHolder {
        private TextView amountText;
        public AmountViewHolder(View view) {
            super(view);
            amountText=(TextView)view.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    // Tapping a different tile selects it and redraws every row. This removes the
                    // old highlight and clears the custom input when the input is not selected.
                    if(selectedPosition!=position){
                        //cancel last position
                        selectedPosition=position;
                        notifyDataSetChanged();

                        // The amount is taken from the tapped item so the callback sees the new
                        // value immediately.
                        selectedAmount=items.get(selectedPosition).y;
                        listener.onAmountChanged();
                    }
                }
            });
        }

        @Override
        void bindData(Object object) {
            if(object!=null){
                String amount=(String)object;
                amountText.setText(amount);
                int position=getAdapterPosition();
                // Binding the selected tile also writes its amount, so a rebind restores
                // selectedAmount to that tile's y.
                if(position==selectedPosition){
                    amountText.setBackgroundResource(R.mipmap.active_recharge);
                    amountText.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.de6859));

                    selectedAmount=items.get(selectedPosition).y;
                }else{
                    amountText.setBackgroundResource(R.drawable.recharge_btn);
                    if(sunMode){
                        amountText.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.text_1f1f1f));
                    }else{
                        amountText.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.text_909090));
                    }
                }
            }
        }
    }

    private class CustomAmountViewHolder extends BaseViewHolder {
        private EditText amountInput;
        public CustomAmountViewHolder(View view) {
            super(view);
            amountInput=(EditText)view.findViewById(R.id.et);
            amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        int position=getAdapterPosition();
                        // Only a move from another item redraws the old item and resets the
                        // amount; refocusing the input that is already selected keeps the typed
                        // value.
                        if(selectedPosition!=position) {
                            //cancel last position
                            notifyItemChanged(selectedPosition);

                            selectedPosition=position;
                            amountInput.setHint("");

                            selectedAmount=0;
                            listener.onAmountChanged();
                        }
                        listener.onFocusChanged(true);
                    }else{
                        amountInput.setHint("自定义金额");
                        Context ctx=v.getContext();
                        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only if the input method manager reports itself
                        // active.
                        if(imm.isActive()){
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        listener.onFocusChanged(false);
                    }
                }
            });
            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typed text sets the amount. Long.parseLong throws NumberFormatException for
                    // text that is not a whole number within long range.
                    if(amountInput.length()>0){
                        selectedAmount=Long.parseLong(amountInput.getText().toString().trim());
                    }else if(amountInput.length()==0){
                        // Clearing the input resets the amount to 0 only when it is under 200. For
                        // example, 150 then cleared gives 0, while 500 stays 500.
                        if(selectedAmount<200){
                            selectedAmount=0;
                        }
                    }
                    // Every text change reaches the callback, including the setText("") done in
                    // bindData.
                    listener.onAmountChanged();
                }
            });
        }

        @Override
        void bindData(Object object) {
            super.bindData(object);
            int position=getAdapterPosition();
            // When the input is the selected row, binding resets the amount to 0 and gives the
            // input focus, which runs the focus listener.
            if(position==selectedPosition){
                selectedAmount=0;
                amountInput.requestFocus();
            }else{
                amountInput.clearFocus();
                // Clearing an unselected input also runs the TextWatcher above.
                amountInput.setText("");
            }
        }
    }
}
