package com.ixdevia.weilyne.models.database.statobjects;

import java.util.Date;

/**统计分析*/ 
public class SportStat1 {
	
	public  Date startTime;
	public  Date endTime;
	/**
	 * Aggregated figures over a period of dayCount days from startTime to endTime. Each avg field
	 * goes with the total of the same name; the averages are computed elsewhere.
	 */
	public  int  dayCount;
	/**最近一段时间里的总步数*/ 
	public  int allstep;
	/**平均步数*/ 
	public  int avgstep;
	/**最近一段时间里消耗的总大卡 */ 
	public  float calorie;
	/**最近一段时间里平均每天消耗的卡路里*/ 
	public  float avgcalorie;
	/**最近一段时间总时长*/ 
	public  int  time;
	/**最近一段时间平均时长*/ 
	public  int  avgtime;
	/**最近一段时间时间总跑步步数*/ 
	public  int  runstep;
	/**最近一段时间平均跑步步数*/ 
	public  int  avgrunstep;
	/**最近一段时间跑步总时长*/ 
	public  int  runtime;
	/**最近一段时间平均跑步时长*/ 
	public  int  avgruntime;
	/**最近一段时间步行的总步数*/ 
	public  int  walkstep;
	/**最近一段时间平均步行步数*/ 
	public  int  avgwalkstep;
	/**最近一段时间总步行时长*/ 
	public  int  walktime;
	/**最近一段时间平均步行时长*/ 
	public  int  avgwalktime;
	/**最近一段时间总有氧步数*/ 
	public  int  aerobicsstep;
	/**最近一段时间平均有氧步数*/ 
	public  int  avgaerobicsstep;
	/**最近一段时间有氧总历时长*/ 
	public  int  aerobicstime;
	/**最近一段时间平均有氧时长*/ 
	public  int  avgaerobicstime;
	/**最近一段时间消耗的总距离*/ 
	public  int  distance;
	/**最近一段时间平均距离*/ 
	public  int  avgdistance;
	/**最近一段时间跑步总距离*/ 
	public  int  rundistance;
	/**最近一段时间平均跑步距离*/ 
	public  int  avgrundistance;
	/**最近一段时间总步行距离*/ 
	public  int  walkdistance;
	/**最近一段时间平均步行距离*/ 
	public  int  avgwalkdistance;
	/**最近一段时间总有氧距离*/ 
	public  int  aerobicsdistance;
	/**最近一段时间平均有氧距离*/ 
	public  int  avgaerobicsdistance;
	/**最近一段时间跑步消耗的总大卡*/
	public  float runcalorie;
	/**最近一段时间平均跑步消耗的大卡*/
	public  float avgruncalorie;
	/**最近一段时间步行消耗的总大卡*/ 
	public  float walkcalorie;
	/**最近一段时间平均步行消耗的总大卡*/
	public  float avgwalkcalorie;
	/**最近一段时间有氧消耗的总大卡*/ 
	public  float aerobicscalorie;
	/**最近一段时间平均有氧消耗的总大卡*/
	public  float avgaerobicscalorie;
	
}
