/*
 * Builds three custom items and, for each one the config enables, registers a shaped 3x3 recipe.
 * cargarCrafteos reads nine slots per recipe from the config and takes the result from
 * crearObjeto. Crafted items therefore carry the same enchantment, name and lore as any other item
 * crearObjeto builds.
 */
package com.gmail.josemanuelgassin.portalgun.operaciones;

import com.gmail.josemanuelgassin.portalgun.PortalGun;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public class Crafting_y_Recetas
{
	/**
	 * The three blocks differ only in the config prefix after Custom_Crafting, each reading
	 * Enabled and Slots.0 to Slots.8.
	 */
	public static void cargarCrafteos()
	{
		if(PortalGun.getFC().getBoolean("Custom_Crafting.PortalGun.Enabled"))
		{
			ShapedRecipe receta = new ShapedRecipe(crearObjeto("PortalGun"));
			receta.shape(new String[] { "ABC", "DEF", "GHI" });
			
			String chars = "ABCDEFGHI";
			
			for(int i = 0; i < 9; i++)
			{
				// Each slot must be "ID:Data", so "5:2" gives id 5 and data 2. A missing key, a
				// value without a colon or non-numeric text throws, and this and any later recipe
				// are not added.
				String[] IDyData = PortalGun.getFC().getString("Custom_Crafting.PortalGun.Slots."+i).split(":");
				int id = Integer.parseInt(IDyData[0]);
				short data = Short.parseShort(IDyData[1]);
				
				// "0:0" sets no ingredient for that letter, so the cell stays empty.
				if(!(id == 0 && data == 0))
				{
					receta.setIngredient(chars.charAt(i), Material.getMaterial(id), data);
				}
			}
			
			Bukkit.addRecipe(receta);
		}
		
		if(PortalGun.getFC().getBoolean("Custom_Crafting.Anti_Gravity_Boots.Enabled"))
		{
			ShapedRecipe receta = new ShapedRecipe(crearObjeto("Anti_Gravity_Boots"));
			receta.shape(new String[] { "ABC", "DEF", "GHI" });
			
			String chars = "ABCDEFGHI";
			
			for(int i = 0; i < 9; i++)
			{
				String[] IDyData = PortalGun.getFC().getString("Custom_Crafting.Anti_Gravity_Boots.Slots."+i).split(":");
				int id = Integer.parseInt(IDyData[0]);
				short data = Short.parseShort(IDyData[1]);
				
				if(!(id == 0 && data == 0))
				{
					receta.setIngredient(chars.charAt(i), Material.getMaterial(id), data);
				}
			}
			
			Bukkit.addRecipe(receta);
		}
		
		if(PortalGun.getFC().getBoolean("Custom_Crafting.The_Cube.Enabled"))
		{
			ShapedRecipe receta = new ShapedRecipe(crearObjeto("The_Cube"));
			receta.shape(new String[] { "ABC", "DEF", "GHI" });
			
			String chars = "ABCDEFGHI";
			
			for(int i = 0; i < 9; i++)
			{
				String[] IDyData = PortalGun.getFC().getString("Custom_Crafting.The_Cube.Slots."+i).split(":");
				int id = Integer.parseInt(IDyData[0]);
				short data = Short.parseShort(IDyData[1]);
				
				if(!(id == 0 && data == 0))
				{
					receta.setIngredient(chars.charAt(i), Material.getMaterial(id), data);
				}
			}
			
			Bukkit.addRecipe(receta);
		}
	}
	
	/**
	 * Only "PortalGun", "Anti_Gravity_Boots" and "The_Cube" set an item; any other name leaves is
	 * null, and getItemMeta then throws.
	 */
	public static ItemStack crearObjeto(String objeto)
	{
		ItemStack is = null;
		
		if(objeto.equals("PortalGun"))
		{
			is = new ItemStack(Material.FLINT_AND_STEEL);
			// addUnsafeEnchantment skips Bukkit's check that an enchantment fits the item, which
			// also lets fire aspect go on the boots below.
			is.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
		}
		
		if(objeto.equals("Anti_Gravity_Boots"))
		{
			is = new ItemStack(Material.CHAINMAIL_BOOTS);
			is.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 1);
		}
		
		if(objeto.equals("The_Cube"))
		{
			is = new ItemStack(PortalGun.getFC().getInt("The_Cube.ID"), 1, (byte)PortalGun.getFC().getInt("The_Cube.Data"));
			is.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
		}
		
		ItemMeta im = is.getItemMeta();
		
		// Each & in the configured name and lore becomes §, the prefix Minecraft uses for
		// formatting codes.
		im.setDisplayName(PortalGun.getFC().getString(objeto+".Name").replaceAll("&", "§"));
		
		List<String> loreFormateado = new ArrayList<String>();
		
		for(String línea : PortalGun.getFC().getStringList(objeto+".Lore"))
		{
			loreFormateado.add(línea.replaceAll("&", "§"));
		}
		
		// An empty or missing lore list leaves the item's lore as it was.
		if(!loreFormateado.isEmpty())im.setLore(loreFormateado);
		
		is.setItemMeta(im);
		
		return is;
	}
}
