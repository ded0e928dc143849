/*
 * Holds one consumption row as strings filled by ConsumerQueryTask. Every field starts null and
 * stays null unless the response row supplied it.
 */
package com.dravefen.cdgjkcx.model;

public final class ConsumerRecord
{
	private String lineNumber;
	private String consumerTime;
	/**
	 * The amount pair and the count pair are alternatives: ConsumerQueryTask shows an amount when
	 * it is non-null and otherwise falls back to the matching count.
	 */
	private String consumerAmount;
	private String residualAmount;
	private String consumerCount;
	private String residualCount;
	
	public final String getLineNumber()
	{
		return this.lineNumber;
	}
	
	public final void setLineNumber(String lineNumber)
	{
		this.lineNumber = lineNumber;
	}
	
	public final String getConsumerTime()
	{
		return this.consumerTime;
	}
	
	public final void setConsumerTime(String consumerTime)
	{
		this.consumerTime = consumerTime;
	}
	
	public final String getConsumerAmount()
	{
		return this.consumerAmount;
	}
	
	public final void setConsumerAmount(String consumerAmount)
	{
		this.consumerAmount = consumerAmount;
	}
	
	public final String getResidualAmount()
	{
		return this.residualAmount;
	}
	
	public final void setResidualAmount(String residualAmount)
	{
		this.residualAmount = residualAmount;
	}
	
	public final String getConsumerCount()
	{
		return this.consumerCount;
	}
	
	public final void setConsumerCount(String consumerCount)
	{
		this.consumerCount = consumerCount;
	}
	
	public final String getResidualCount()
	{
		return this.residualCount;
	}
	
	public final void setResidualCount(String residualCount)
	{
		this.residualCount = residualCount;
	}
}
