/*
 * Declares an empty class with no fields or methods, extending only Object.
 */
package com.solnoro.newsofxiangyang.entity;

public class News{
}
