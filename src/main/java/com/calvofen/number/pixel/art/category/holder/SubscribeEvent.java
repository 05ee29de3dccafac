/*
 * Has no fields or methods, so instances differ only by their type.
 */
package com.calvofen.number.pixel.art.category.holder;

public class SubscribeEvent {
}
