/*
 * One amount record: an id, an operation time and type kept as text, and the available and
 * operated amounts.
 */
package com.prinelio.biddingmobile.bean;

public class BidAmountInfo {
	   /**
	    * Both amounts are doubles, so decimal values are approximated in binary; a balance
	    * computed by adding operations can drift by small fractions.
	    */
	   private double AvailAmount;
	    private String Id;
	    private double OperateAmount;
	    private String OperateTime;
	    private String OperateType;
	    public double getAvailAmount(){
	        return AvailAmount;
	    }
	    public String getId(){
	        return Id;
	    }
	    public double getOperateAmount(){
	        return OperateAmount;
	    }
	    public String getOperateTime(){
	        return OperateTime;
	    }
	    public String getOperateType(){
	        return OperateType;
	    }

	    public void setAvailAmount(double value) {
	        this.AvailAmount = value;
	    }

	    public void setId(String value) {
	        this.Id = value;
	    }
	    public void setOperateAmount(double value) {
	        this.OperateAmount = value;
	    }

	    public void setOperateTime(String value) {
	        this.OperateTime = value;
	    }

	    public void setOperateType(String value) {
	        this.OperateType = value;
	    }
}
