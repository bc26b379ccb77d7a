/*
 * Declares an empty class with no fields or methods.
 */
package com.main.data.articles;

public class ImageEpi {
}
