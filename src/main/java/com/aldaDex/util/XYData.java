/*
 * Holds a status code and an X/Y pair; add only prints its argument.
 */
package com.aldaDex.util;

/***
 * 用于存放数据的类
 */
public class XYData
{
	public int Status;
	public int X;
	public int Y;

	public void add(int data)
	{
		System.out.println("data : " + data);
	}
}
