/*
 * Overwrites the private maxStackSize field of the given Item by reflection, so that item stacks
 * up to cantidad; any failure only prints a stack trace.
 */
package com.gmail.josemanuelgassin.BucketStacker.Utils;

import java.lang.reflect.Field;

import net.minecraft.server.v1_8_R3.Item;

public class U_ItemStackSize {
	public static void setMaxStackSize(Item objeto, int cantidad) {
		try {
			Field field = Item.class.getDeclaredField("maxStackSize");
			field.setAccessible(true);
			field.setInt(objeto, cantidad);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException | SecurityException e) {
			e.printStackTrace();
		}
	}
}
