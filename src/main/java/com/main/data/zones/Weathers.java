/*
 * Plain holder for one city's weather: today's range, info, avatar and current reading, plus
 * range, info and avatar for the next two days.
 */
package com.main.data.zones;

public class Weathers {
	
	public	String City ;
	public  int TodayMinTemperature ;
	public  int TodayMaxTemperature ;
	public  String TodayWeatherInfo ;
	public  String TodayAvatar;
	public  int TodayTemperatureNow ;
	public  String TodayWeatherInfoNow ;
	public	String TodayAvatarNow ;
	public	int NextDay1MaxTemperature ; 
	public  int NextDay1MinTemperature ;
	public  String NextDay1WeatherInfo ;
	public  String NextDay1Avatar;
	public 	int NextDay2MaxTemperature ;
	public 	int NextDay2MinTemperature ;
	public  String NextDay2WeatherInfo ;
	public  String NextDay2Avatar ;
}
