package com.gmail.josemanuelgassin.PortalGun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

// Clase destinada a almacenar todos los métodos generales del plugin.
class Metodos_Generales 
 { // Inicializamos variables y constantes:
   
   // Clase principal del plugin:
   _PortalGun main;
   
   // Array con las direcciones cardinales:
   final BlockFace[] eje = { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };
   
   // Array con las direcciones cardinales, incluyendo medios puntos (orden importante):
   final BlockFace[] radial = { BlockFace.NORTH, BlockFace.NORTH_EAST, BlockFace.EAST, BlockFace.SOUTH_EAST, BlockFace.SOUTH, BlockFace.SOUTH_WEST, BlockFace.WEST, BlockFace.NORTH_WEST };
   
   
// CONSTRUCTOR:
 Metodos_Generales(_PortalGun instance)
  {  
	// Registramos la clase principal del plugin:
    main = instance;
  }
 
 
// Activa los posibles crafteos del plugin:
 void cargarCrafteos()
  { // Comprobamos que el crafteo de la pistola de portales esté habilitado:
    // Each Slots.0–8 entry is "ID:Data". Slot i goes to letter i of "ABCDEFGHI", so 0–2 are the
    // top row, 3–5 the middle and 6–8 the bottom. "0:0" leaves the slot empty. A missing colon or
    // a non-numeric part throws and stops the remaining recipes from registering.
    if (main.FC.getBoolean("Custom_Crafting.PortalGun.Enabled"))
     { // Registramos la receta:
	   // The result is the item crearObjeto builds, with name, lore and enchantment, so crafted
	   // items match the ones handed out.
	   ShapedRecipe receta = new ShapedRecipe(main.m_Generales.crearObjeto("PortalGun"));
	   // Trazamos la forma estándar de la receta (no se puede cargar de fichero):
	   receta.shape("ABC", "DEF", "GHI");
	   // La cadena de caracteres vale para el "setIngredient":
	   String chars = "ABCDEFGHI";
	   
	   // Hacemos un bucle con los números del 0 al 8:
	   for (int i = 0; i < 9; i++)
	    {
    	  // Dividimos la String de ID:Data:
    	  String[] IDyData = main.FC.getString("Custom_Crafting.PortalGun.Slots."+i).split(":");
    	  
    	  // Transformamos la ID:
          int id = Integer.parseInt(IDyData[0]);
        
          // Transformamos el Data:
          short data = Short.parseShort(IDyData[1]);
          
          // Comprobamos que no estén vacios los slots marcados:
          if (id != 0 || data != 0) receta.setIngredient(chars.charAt(i), Material.getMaterial(id), data);
        
	    }
    	// Añadimos la receta:
	    Bukkit.addRecipe(receta);
     }
    
    
    // Comprobamos que el crafteo de las botas Anti Gravedad esté habilitado:
    if (main.FC.getBoolean("Custom_Crafting.Anti_Gravity_Boots.Enabled"))
     { // Registramos la receta:
       // Same slot format and layout as the PortalGun recipe, read from the Anti_Gravity_Boots
       // keys.
       ShapedRecipe receta = new ShapedRecipe(main.m_Generales.crearObjeto("Anti_Gravity_Boots"));
	   // Trazamos la forma estándar de la receta (no se puede cargar de fichero):
       receta.shape("ABC", "DEF", "GHI");
 	   // La cadena de caracteres vale para el "setIngredient":
       String chars = "ABCDEFGHI";
    	   
	   // Hacemos un bucle con los números del 0 al 8:
	   for (int i = 0; i < 9; i++)
	    { 
		  // Dividimos la String de ID:Data:
		  String[] IDyData = main.FC.getString("Custom_Crafting.Anti_Gravity_Boots.Slots."+i).split(":");
		  
	      // Transformamos la ID:
		  int id = Integer.parseInt(IDyData[0]);
	        
	      // Transformamos el Data:
	      short data = Short.parseShort(IDyData[1]);
	      
	      // Comprobamos que no estén vacios los slots marcados:
          if (id != 0 || data != 0) receta.setIngredient(chars.charAt(i), Material.getMaterial(id), data);
	    }
		// Añadimos la receta:
	    Bukkit.addRecipe(receta);
     }
    
    
    // Comprobamos que el crafteo del Cubo esté habilitado:
    if (main.FC.getBoolean("Custom_Crafting.The_Cube.Enabled"))
     { // Registramos la receta:
	   // Same slot format and layout, read from the The_Cube keys. The result uses the configured
	   // Cube id.
	   ShapedRecipe receta = new ShapedRecipe(main.m_Generales.crearObjeto("The_Cube"));
	   // Trazamos la forma estándar de la receta (no se puede cargar de fichero):
	   receta.shape("ABC", "DEF", "GHI");
	   // La cadena de caracteres vale para el "setIngredient":
	   String chars = "ABCDEFGHI";
	   
	   // Hacemos un bucle con los números del 0 al 8:
	   for (int i = 0; i < 9; i++)
	    { 
          // Dividimos la String de ID:Data:
          String[] IDyData = main.FC.getString("Custom_Crafting.The_Cube.Slots."+i).split(":");
          
          // Transformamos la ID:
          int id = Integer.parseInt(IDyData[0]);
        
           // Transformamos el Data:
          short data = Short.parseShort(IDyData[1]);
          
          // Comprobamos que no estén vacios los slots marcados:
          if (id != 0 || data != 0) receta.setIngredient(chars.charAt(i), Material.getMaterial(id), data);
	    }    	
	   // Añadimos la receta:
	   Bukkit.addRecipe(receta);
     }
  }
 
 
// Crea el ItemStack escojido:
 ItemStack crearObjeto(String objeto)
  { // Inicializamos la ID del objeto que nos piden:
 	// objeto must be one of the three names below. Any other name leaves item null, and
 	// getItemMeta then fails.
 	ItemStack item = null;
 	
 	// Le damos valores al ItemStack en función de lo que nos pidan:
 	if (objeto.equals("PortalGun")) { item = new ItemStack(Material.BREWING_STAND_ITEM, 1, (short) 6); item.addUnsafeEnchantment(Enchantment.DURABILITY, 1); }
 	// addUnsafeEnchantment skips the usual applicability check, so the enchantment is added
 	// whatever the item type.
 	if (objeto.equals("Anti_Gravity_Boots")) { item = new ItemStack(Material.CHAINMAIL_BOOTS, 1); item.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 1); }
 	// The Cube's id and data come from config. Data is cast to byte, so only its low 8 bits are
 	// kept before widening to short.
 	if (objeto.equals("The_Cube")) { item = new ItemStack(main.FC.getInt("The_Cube.ID"), 1, (byte) main.FC.getInt("The_Cube.Data")); item.addUnsafeEnchantment(Enchantment.DURABILITY, 1); }

 	// Le damos un nombre y un lore al ItemStack:
 	ItemMeta meta = item.getItemMeta();
 	// "&" is replaced by "§", the colour-code prefix. replaceAll takes a regex, but "&" has no
 	// special meaning in one. The Name key must exist for this call.
 	meta.setDisplayName(main.FC.getString(objeto+".Name").replaceAll("&", "§"));

 	// Insertamos el Lore (Si lo hubiere):
 	List<String> lore = new ArrayList<String>(main.FC.getStringList(objeto+".Lore"));
 	// An empty lore list leaves the item's lore untouched.
 	List<String> loreColorido = new ArrayList<String>();

 	// Comprobamos que el número de líneas no sea cero:
 	if (!lore.isEmpty())
 	 {  
 	   // Colocamos el color en el lore:
 	   Iterator<String> iteradorDeLore = lore.iterator();
 	   while (iteradorDeLore.hasNext())
 	    {
 	 	  // Guardamos la línea en una String:
 	 	  String lineaDeLore = iteradorDeLore.next();

 	 	  // Le reemplazamos los caracteres & por §:
 	 	  lineaDeLore = lineaDeLore.replaceAll("&", "§");

 	 	  // Añadimos el color a la lista final de lore:
 	 	  loreColorido.add(lineaDeLore);
 	    }
 	   // Añadimos en el metadato el lore con colores:
 	   meta.setLore(loreColorido);
 	 }

 	// Guardamos los metadatos en el item stack y devolvemos el objeto construido:
 	item.setItemMeta(meta);
 	return item;
  }
 
 
// Intenta crear un portal:
@SuppressWarnings("deprecation")
boolean crearPortal(Player j, Material mat, Material mat2, Block B, boolean colorPortal, BlockFace dirección)
 { // Inicializamos los "data" necesarios para generar un portal y para recordar sus parametros y regenerarlo en caso de ser borrado:
   // LinkedHashMap keeps insertion order, and the placing loop relies on it. Each value stores the
   // block's type id and data before anything is changed, so regenerarBloquesAnterioresIpsofacto
   // can put the block back later.
   LinkedHashMap<Location, Objeto_Bloque> bloques = new LinkedHashMap<Location, Objeto_Bloque>();
   // Portals are stored per player name, so this string is the key for reads and the final put.
   String jn = j.getName();
   
   LinkedHashMap<Location, Objeto_Bloque> bloquesAzules = new LinkedHashMap<Location, Objeto_Bloque>();
   LinkedHashMap<Location, Objeto_Bloque> bloquesRojos = new LinkedHashMap<Location, Objeto_Bloque>();
   
   Location nexoAzul = null;
   Location nexoRojo = null;
   
   BlockFace direcciónAzul = null;
   BlockFace direcciónRojo = null;
   
   boolean borrarAnteriorPortal_Azul = false;
   boolean borrarAnteriorPortal_Rojo = false;
  
   // Leemos los datos de los portales anteriores:
   if (main.Portales.containsKey(jn))
	{ // Comprobamos cual es el color del nuevo portal:
	  if (colorPortal)
	   { // Comprobamos si queda algún portal azúl previo para marcarlo para ser borrado:
         // Only the other colour's blocks, nexus and direction are carried over. The current
         // colour's values start empty or null and are filled from the new placement.
         if (!main.Portales.get(jn).obtenerBloquesAzules().isEmpty()) borrarAnteriorPortal_Azul = true;
         // Leemos la posición del portal rojo:
         bloquesRojos = main.Portales.get(jn).obtenerBloquesRojos();
         nexoRojo = main.Portales.get(jn).obtenerNexoRojo();
         direcciónRojo = main.Portales.get(jn).obtenerDirecciónRojo();      
       } 
	  
      if (!colorPortal) // Si colorPortal=false (y por tanto el color es Rojo):
       { // Comprobamos si queda algún portal rojo previo para marcarlo para ser borrado:
         if (!main.Portales.get(jn).obtenerBloquesRojos().isEmpty()) borrarAnteriorPortal_Rojo = true;
         // Leemos la posición del portal azúl:
         bloquesAzules = main.Portales.get(jn).obtenerBloquesAzules();
	     nexoAzul = main.Portales.get(jn).obtenerNexoAzul();
	     direcciónAzul = main.Portales.get(jn).obtenerDirecciónAzul();          
       }
	}
 
   // Comprobamos si la dirección del portal es horizontal:
   if (dirección == BlockFace.DOWN || dirección == BlockFace.UP)
    { // Metemos en una lista de localizaciónes la ubicación donde se ha posicionado la pistola, marcando que hay una transparencia:
      bloques.put(B.getLocation(), new Objeto_Bloque(B.getTypeId(), B.getData()));
      // Añadimos las demás transparencias a las localizaciónes de la lista:
      bloques.put(B.getLocation().add(-1, 0, 0), new Objeto_Bloque(B.getLocation().add(-1, 0, 0).getBlock().getTypeId(), B.getLocation().add(-1, 0, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 0, 0), new Objeto_Bloque(B.getLocation().add(1, 0, 0).getBlock().getTypeId(), B.getLocation().add(1, 0, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 0, -1), new Objeto_Bloque(B.getLocation().add(0, 0, -1).getBlock().getTypeId(), B.getLocation().add(0, 0, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 0, 1), new Objeto_Bloque(B.getLocation().add(0, 0, 1).getBlock().getTypeId(), B.getLocation().add(0, 0, 1).getBlock().getData()));
    }
   
   // Comprobamos si la dirección del portal es hacia abajo:
   if (dirección == BlockFace.DOWN)
    { // Agregamos el hueco más bajo cubierto:
      bloques.put(B.getLocation().add(0, -1, 0), new Objeto_Bloque(B.getLocation().add(0, -1, 0).getBlock().getTypeId(), B.getLocation().add(0, -1, 0).getBlock().getData()));
      
      // The current colour's direction is always null at this point, so each of these checks only
      // keeps the stored direction of the other colour from being overwritten.
      if (colorPortal && direcciónAzul == null) direcciónAzul = BlockFace.DOWN;
      if (!colorPortal && direcciónRojo == null) direcciónRojo = BlockFace.DOWN;
    }
    
   // Comprobamos si la dirección del portal es hacia arriba:
   if (dirección == BlockFace.UP)
    { // Agregamos el hueco más alto cubierto:
      bloques.put(B.getLocation().add(0, 1, 0), new Objeto_Bloque(B.getLocation().add(0, 1, 0).getBlock().getTypeId(), B.getLocation().add(0, 1, 0).getBlock().getData()));
      
      if (colorPortal && direcciónAzul == null) direcciónAzul = BlockFace.UP;
      if (!colorPortal && direcciónRojo == null) direcciónRojo = BlockFace.UP;
    }
    
   // Comprobamos si la dirección del portal es NORTE, Sur, Este u Oeste:
   if (dirección == BlockFace.NORTH || dirección == BlockFace.SOUTH || dirección == BlockFace.EAST || dirección == BlockFace.WEST)
	{ // Modificamos la posición del bloque en el eje de las Y (altura) (la pistola de portales pide que haya bloques para apuntar):
	  // B moves one block down so the wall frame spans B to B+4, the same column checked in
	  // detectarDirecciónPortales.
	  B = B.getLocation().add(0, -1, 0).getBlock();
	  // Agregamos el hueco central en función de la orientación del jugador:
      bloques.put(B.getLocation().add(0, 1, 0), new Objeto_Bloque(B.getLocation().add(0, 1, 0).getBlock().getTypeId(), B.getLocation().add(0, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, 0), new Objeto_Bloque(B.getLocation().add(0, 2, 0).getBlock().getTypeId(), B.getLocation().add(0, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, 0), new Objeto_Bloque(B.getLocation().add(0, 3, 0).getBlock().getTypeId(), B.getLocation().add(0, 3, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 4, 0), new Objeto_Bloque(B.getLocation().add(0, 4, 0).getBlock().getTypeId(), B.getLocation().add(0, 4, 0).getBlock().getData()));
      // Agregamos el bloque en el lugar donde apunta la pistola de portales:
      bloques.put(B.getLocation(), new Objeto_Bloque(B.getTypeId(), B.getData()));
    }  
   
   // Comprobamos si la dirección del portal es hacia el norte:
   if (dirección == BlockFace.NORTH)
    { // Agregamos el hueco cubierto mirando hacia el norte:
      bloques.put(B.getLocation().add(-1, 1, 0), new Objeto_Bloque(B.getLocation().add(-1, 1, 0).getBlock().getTypeId(), B.getLocation().add(-1, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 1, 0), new Objeto_Bloque(B.getLocation().add(1, 1, 0).getBlock().getTypeId(), B.getLocation().add(1, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 2, 0), new Objeto_Bloque(B.getLocation().add(-1, 2, 0).getBlock().getTypeId(), B.getLocation().add(-1, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 2, 0), new Objeto_Bloque(B.getLocation().add(1, 2, 0).getBlock().getTypeId(), B.getLocation().add(1, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 3, 0), new Objeto_Bloque(B.getLocation().add(-1, 3, 0).getBlock().getTypeId(), B.getLocation().add(-1, 3, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 3, 0), new Objeto_Bloque(B.getLocation().add(1, 3, 0).getBlock().getTypeId(), B.getLocation().add(1, 3, 0).getBlock().getData()));
      
      bloques.put(B.getLocation().add(0, 1, -1), new Objeto_Bloque(B.getLocation().add(0, 1, -1).getBlock().getTypeId(), B.getLocation().add(0, 1, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, -1), new Objeto_Bloque(B.getLocation().add(0, 2, -1).getBlock().getTypeId(), B.getLocation().add(0, 2, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, -1), new Objeto_Bloque(B.getLocation().add(0, 3, -1).getBlock().getTypeId(), B.getLocation().add(0, 3, -1).getBlock().getData()));
      
      if (colorPortal && direcciónAzul == null) direcciónAzul = BlockFace.NORTH;
      if (!colorPortal && direcciónRojo == null) direcciónRojo = BlockFace.NORTH;
    }
   
   // Comprobamos si la dirección del portal es hacia el sur:
   if (dirección == BlockFace.SOUTH)
    { // Agregamos el hueco cubierto mirando hacia el sur:
      bloques.put(B.getLocation().add(1, 1, 0), new Objeto_Bloque(B.getLocation().add(1, 1, 0).getBlock().getTypeId(), B.getLocation().add(1, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 1, 0), new Objeto_Bloque(B.getLocation().add(-1, 1, 0).getBlock().getTypeId(), B.getLocation().add(-1, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 2, 0), new Objeto_Bloque(B.getLocation().add(1, 2, 0).getBlock().getTypeId(), B.getLocation().add(1, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 2, 0), new Objeto_Bloque(B.getLocation().add(-1, 2, 0).getBlock().getTypeId(), B.getLocation().add(-1, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 3, 0), new Objeto_Bloque(B.getLocation().add(1, 3, 0).getBlock().getTypeId(), B.getLocation().add(1, 3, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 3, 0), new Objeto_Bloque(B.getLocation().add(-1, 3, 0).getBlock().getTypeId(), B.getLocation().add(-1, 3, 0).getBlock().getData()));
      
      bloques.put(B.getLocation().add(0, 1, 1), new Objeto_Bloque(B.getLocation().add(0, 1, 1).getBlock().getTypeId(), B.getLocation().add(0, 1, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, 1), new Objeto_Bloque(B.getLocation().add(0, 2, 1).getBlock().getTypeId(), B.getLocation().add(0, 2, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, 1), new Objeto_Bloque(B.getLocation().add(0, 3, 1).getBlock().getTypeId(), B.getLocation().add(0, 3, 1).getBlock().getData()));
      
      if (colorPortal && direcciónAzul == null) direcciónAzul = BlockFace.SOUTH;
      if (!colorPortal && direcciónRojo == null) direcciónRojo = BlockFace.SOUTH;
    }
   
   // Comprobamos si la dirección del portal es hacia el este:
   if (dirección == BlockFace.EAST)
    { // Agregamos el hueco cubierto mirando hacia el este:
      bloques.put(B.getLocation().add(0, 1, 1), new Objeto_Bloque(B.getLocation().add(0, 1, 1).getBlock().getTypeId(), B.getLocation().add(0, 1, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 1, -1), new Objeto_Bloque(B.getLocation().add(0, 1, -1).getBlock().getTypeId(), B.getLocation().add(0, 1, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, 1), new Objeto_Bloque(B.getLocation().add(0, 2, 1).getBlock().getTypeId(), B.getLocation().add(0, 2, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, -1), new Objeto_Bloque(B.getLocation().add(0, 2, -1).getBlock().getTypeId(), B.getLocation().add(0, 2, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, 1), new Objeto_Bloque(B.getLocation().add(0, 3, 1).getBlock().getTypeId(), B.getLocation().add(0, 3, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, -1), new Objeto_Bloque(B.getLocation().add(0, 3, -1).getBlock().getTypeId(), B.getLocation().add(0, 3, -1).getBlock().getData()));
      
      bloques.put(B.getLocation().add(1, 1, 0), new Objeto_Bloque(B.getLocation().add(1, 1, 0).getBlock().getTypeId(), B.getLocation().add(1, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 2, 0), new Objeto_Bloque(B.getLocation().add(1, 2, 0).getBlock().getTypeId(), B.getLocation().add(1, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(1, 3, 0), new Objeto_Bloque(B.getLocation().add(1, 3, 0).getBlock().getTypeId(), B.getLocation().add(1, 3, 0).getBlock().getData()));
      
      if (colorPortal && direcciónAzul == null) direcciónAzul = BlockFace.EAST;
      if (!colorPortal && direcciónRojo == null) direcciónRojo = BlockFace.EAST;
    }
   
   // Comprobamos si la dirección del portal es hacia el oeste:
   if (dirección == BlockFace.WEST)
    { // Agregamos el hueco cubierto mirando hacia el oeste:
      bloques.put(B.getLocation().add(0, 1, -1), new Objeto_Bloque(B.getLocation().add(0, 1, -1).getBlock().getTypeId(), B.getLocation().add(0, 1, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 1, 1), new Objeto_Bloque(B.getLocation().add(0, 1, 1).getBlock().getTypeId(), B.getLocation().add(0, 1, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, -1), new Objeto_Bloque(B.getLocation().add(0, 2, -1).getBlock().getTypeId(), B.getLocation().add(0, 2, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 2, 1), new Objeto_Bloque(B.getLocation().add(0, 2, 1).getBlock().getTypeId(), B.getLocation().add(0, 2, 1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, -1), new Objeto_Bloque(B.getLocation().add(0, 3, -1).getBlock().getTypeId(), B.getLocation().add(0, 3, -1).getBlock().getData()));
      bloques.put(B.getLocation().add(0, 3, 1), new Objeto_Bloque(B.getLocation().add(0, 3, 1).getBlock().getTypeId(), B.getLocation().add(0, 3, 1).getBlock().getData()));
      
      bloques.put(B.getLocation().add(-1, 1, 0), new Objeto_Bloque(B.getLocation().add(-1, 1, 0).getBlock().getTypeId(), B.getLocation().add(-1, 1, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 2, 0), new Objeto_Bloque(B.getLocation().add(-1, 2, 0).getBlock().getTypeId(), B.getLocation().add(-1, 2, 0).getBlock().getData()));
      bloques.put(B.getLocation().add(-1, 3, 0), new Objeto_Bloque(B.getLocation().add(-1, 3, 0).getBlock().getTypeId(), B.getLocation().add(-1, 3, 0).getBlock().getData()));
      
      if (colorPortal && direcciónAzul == null) direcciónAzul = BlockFace.WEST;
      if (!colorPortal && direcciónRojo == null) direcciónRojo = BlockFace.WEST;
    }
    
   // Comprobamos primero que en esa zona no haya un portal previamente situado (incluso del otro jugador):
   for (Location l : bloques.keySet()) if (contieneBloqueDePortal(l.getBlock()) > 0) { j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Portal.Override.Portal")); return false; }
    
   // Comprobamos el contador de bloques si las restricciones de bloques están activadas:
   if (main.FC.getBoolean("Block_Restrictions.Enable"))
	{ // Inicializamos el valor por defecto de la comprobación de "Block_Restrictions":
      boolean ok = false;
     
      // Hacemos un contador que compruebe que todos los bloques que van a ser colocados son válidos:
      int contador = 0;
     
      // Recorremos la lista de bloques restringidos:
      Iterator<Objeto_Bloque> iterador = main.Bloques_Restringidos.iterator();
      while (iterador.hasNext())
       { Objeto_Bloque ob = iterador.next();
         // Hacemos un bucle con todos los bloques a ser colocados:
         for (Objeto_Bloque ob2 : bloques.values())
          { // Comprobamos que la ID y el Data del bloque sea igual:
        	// contador counts matching (id, data) pairs between the restricted list and the
        	// planned blocks. ok needs the count to equal bloques.size(), so a repeated entry in
        	// the list can push the count past the size.
        	if (ob.obtenerID() == ob2.obtenerID() && ob.obtenerData() == ob2.obtenerData()) contador++;
          }
       }
     
      // Comprobamos si el número de bloques a ser colocados y el contador es el mismo:
      if (bloques.size() == contador) ok = true;
     
      // Marca para no invertir dos veces el resultado:
      boolean yaModificado = false;
     
      // Comprobamos si los bloques están en la lista y decidimos si lo "ok" o no dependiendo de si es blacklist o whitelist:
      if (!main.FC.getBoolean("Block_Restrictions.Allow_or_Deny") && ok) { ok = false; yaModificado = true; }
      // With Allow_or_Deny false the result is inverted, so placement is refused only when every
      // planned block matched. yaModificado stops this line from flipping the result back.
      if (!main.FC.getBoolean("Block_Restrictions.Allow_or_Deny") && !ok && !yaModificado) ok = true;
      
      if (!ok) { j.sendMessage(main.label + main.u_SelectorIdiomas.líneas.get("Portal.Invalid.Block.Kind")); return false; }
    }
   
   // The previous portal of the same colour is restored only after every check has passed, so a
   // rejected attempt keeps it in place.
   if (borrarAnteriorPortal_Azul) regenerarBloquesAnterioresIpsofacto(main.Portales.get(jn).obtenerBloquesAzules());
   if (borrarAnteriorPortal_Rojo) regenerarBloquesAnterioresIpsofacto(main.Portales.get(jn).obtenerBloquesRojos());
   
   // Hacemos un contador, hacemos un bucle con los bloques del portal planeado y leemos los datos de cada uno de los bloques:
   int contador = 0;
   // Placement depends on insertion order: contador is the 1-based position in the LinkedHashMap.
   // For walls the order is +1, +2, +3, +4, B, then six side blocks (6–11), then three back blocks
   // (12–14). Position 1 is the nexus, 2–3 become air, 12–14 take mat2 and the rest take mat. For
   // floor or ceiling the order is B, four neighbours (2–5, mat), then the block below or above
   // (6, mat2). Reordering any put above changes which block becomes what.
   for (Location l : bloques.keySet())
    { // Sumamos uno al contador:
	  contador++;
      
      // Comprobamos hacia donde mira el portal:
      if (dirección == BlockFace.DOWN || dirección == BlockFace.UP)
       { if (contador == 1)
          { // Registramos el color del portal:
	        // The nexus becomes ENDER_PORTAL only when both colours have one. A lone portal's
	        // nexus stays air until its pair exists, and then both are set.
	        if (colorPortal) nexoAzul = l; else nexoRojo = l;
	        // Si hay ambos nexos, modificamos los bloques:
	        if (nexoAzul != null && nexoRojo != null) { nexoAzul.getBlock().setType(Material.ENDER_PORTAL); nexoRojo.getBlock().setType(Material.ENDER_PORTAL); };
	        // Comprobamos que no esté demás el estar también seteando bloques al aire:
	        if (nexoAzul == null || nexoRojo == null) l.getBlock().setType(Material.AIR);
	        continue;
	      }
         // También comprobamos si se cumple el requisito para hacer la base del portal:  
         else if (contador == 6) { l.getBlock().setType(mat2); continue; }
       }
      
      if (dirección != BlockFace.DOWN && dirección != BlockFace.UP)
       { if (contador == 1)
          { // Registramos el color del portal:
	        // Same nexus rule as the floor and ceiling branch.
	        if (colorPortal) nexoAzul = l; else nexoRojo = l;
	        // Si hay ambos nexos, modificamos los bloques:
	        if (nexoAzul != null && nexoRojo != null) { nexoAzul.getBlock().setType(Material.ENDER_PORTAL); nexoRojo.getBlock().setType(Material.ENDER_PORTAL); };
	        // Comprobamos que no esté demás el estar también seteando bloques al aire:
	        if (nexoAzul == null || nexoRojo == null) l.getBlock().setType(Material.AIR);
	        continue;
          }
         // Comprobamos si se cumple el requisito para hacer los bloques principales del portal:
         else if (contador == 2 || contador == 3) { l.getBlock().setType(Material.AIR); continue; }
          // También comprobamos si se cumple el requisito para hacer los bloques de la base del portal:
         else if (contador > 11) { l.getBlock().setType(mat2); continue;}
       }
      l.getBlock().setType(mat);
    }
   
   // Registramos los datos del portal y ponemos al jugador en enfriamiento:
   if (colorPortal) bloquesAzules = bloques; else bloquesRojos = bloques;  
   // The other colour's map is the same instance read from the old entry. The new colour's map is
   // bloques.
   main.Portales.put(jn, new Objeto_Portales(bloquesAzules, bloquesRojos, nexoAzul, nexoRojo, direcciónAzul, direcciónRojo));
   
   // Cooldown applies only on success, because every refusal returns before this line.
   main.h_Enfriamientos.ponerEnCoolDown(jn, colorPortal);
   
   return true;
 }


 
// Método destinado a la regeneración de bloques de un portal ipsofacto:
 void regenerarBloquesAnterioresIpsofacto(LinkedHashMap<Location, Objeto_Bloque> bloques)
  { // Comprobamos uno a uno los bloques cargados:
	// Each block is restored on its own, and an exception on one is swallowed so the rest are
	// still restored. The id is set before the data so the data applies to the restored type.
	for (Location l : bloques.keySet())
     {	
	   Objeto_Bloque datosOriginalesDeBloque = bloques.get(l); // Leemos los datos:
	   // Setteamos la ID y la Data del bloque en las localizaciones dadas:
	   try { l.getBlock().setTypeId(datosOriginalesDeBloque.obtenerID()); l.getBlock().setData(datosOriginalesDeBloque.obtenerData()); }
	   catch (Exception e) { } // Ignoramos cualquier excepción al restaurar el bloque.
     }
  }
 
 
// Obtiene una dirección de un ángulo dado:
@SuppressWarnings("deprecation")
 BlockFace yawADireccion(float yaw, boolean useSubCardinalDirections)
  { if (useSubCardinalDirections) return radial[Math.round(yaw / 45f) & 0x7]; else return eje[Math.round(yaw / 90f) & 0x3];
  }
 
 
// Arregla la direccion dada para ser certeramente utilizada al crear el portal:
BlockFace arreglarDirección(BlockFace bf)
 {
   // Returns the opposite horizontal face. UP, DOWN and any other face pass through unchanged.
   switch (bf) {
       case NORTH:      return BlockFace.SOUTH;
       case EAST:       return BlockFace.WEST;
       case SOUTH:      return BlockFace.NORTH;
       case WEST:       return BlockFace.EAST;
       case NORTH_EAST: return BlockFace.SOUTH_WEST;
       case NORTH_WEST: return BlockFace.SOUTH_EAST;
       case SOUTH_EAST: return BlockFace.NORTH_WEST;
       case SOUTH_WEST: return BlockFace.NORTH_EAST;
       default: return bf;
   }
 }
 

// Comprueba si un bloque es parte de un portal:
int contieneBloqueDePortal(Block b)
 {
   // Only online players' portals are checked. The result is 1 for blue, 2 for red and 0 for none,
   // and the first hit wins. Keys and the probe both come from Block.getLocation, so they compare
   // on world and block coordinates.
   for (Player j : main.getServer().getOnlinePlayers())
	if (main.Portales.containsKey(j.getName()))
	 { // Leemos los bloques Azules:
       LinkedHashMap<Location, Objeto_Bloque> bloquesAzules = main.Portales.get(j.getName()).obtenerBloquesAzules();
       if (bloquesAzules != null && bloquesAzules.containsKey(b.getLocation())) return 1;
       LinkedHashMap<Location, Objeto_Bloque> bloquesRojos = main.Portales.get(j.getName()).obtenerBloquesRojos();
       if (bloquesRojos != null && bloquesRojos.containsKey(b.getLocation())) return 2;
     }
   return 0;
 }


// Destruye todos los portales actuales
 void borrarPortales()
  { // Hacemos un bucle con todos los portales almacenados:
	// Every block is restored in insertion order before the map is cleared, so the record is
	// dropped only after its blocks are back.
	for (String jn : main.Portales.keySet()) { regenerarBloquesAnterioresIpsofacto(main.Portales.get(jn).obtenerBloquesAzules()); regenerarBloquesAnterioresIpsofacto(main.Portales.get(jn).obtenerBloquesRojos()); }
	main.Portales.clear();
  }
 
 
// Borra los portales del jugador pasado:
void borrarPortalesJugador(String jn)
 { if (main.Portales.containsKey(jn))
	{ // Comprobamos si el color Azúl del portal ocupa algo o no:
      // Maps stored by crearPortal start as new empty maps, so isEmpty is called without a null
      // check.
      if (!main.Portales.get(jn).obtenerBloquesAzules().isEmpty()) main.m_Generales.regenerarBloquesAnterioresIpsofacto(main.Portales.get(jn).obtenerBloquesAzules());
      // Comprobamos si el color Rojo del portal ocupa algo o no:
      if (!main.Portales.get(jn).obtenerBloquesRojos().isEmpty()) main.m_Generales.regenerarBloquesAnterioresIpsofacto(main.Portales.get(jn).obtenerBloquesRojos());
      // Borramos el espacio asignado a dicho jugador:
      main.Portales.remove(jn);
	}
 }
 
 
// Detecta la dirección en la que colocar el portal según el bloque apuntado:
@SuppressWarnings("deprecation")
BlockFace detectarDirecciónPortales(Block b, float yaw, double y)
 { // Obtenemos una dirección hacia donde el jugador se está enfrentando:
   // yaw/45 is rounded and masked with & 7, so negative or over-360 yaws wrap. arreglarDirección
   // then takes the opposite face. Example: yaw -90 gives -2 & 7 = 6 (WEST), which becomes EAST.
   // Yaw 350 gives 8 & 7 = 0 (NORTH), which becomes SOUTH. Yaw 90 gives 2 (EAST), which becomes
   // WEST.
   BlockFace dirección = arreglarDirección(main.m_Generales.yawADireccion(yaw, true));
   
   // Inicializamos 3 booleanos que van a determinar hacia donde colocamos el portal dependiendo en donde hemos apuntado:
   boolean pared = true;
   // Both start true. They are cleared only by the floor and ceiling test, which runs only when
   // pared is false, or by the wall override below.
   boolean suelo = true;
   boolean techo = true;
  
   // Cogemos el bloque de abajo:
   b = b.getLocation().add(0, -1, 0).getBlock();

   // Comprobamos que la pared para la base del portal vertical esté completa:
   if (b.getTypeId() == 0) pared = false;
   // Type id 0 is air. The column b to b+4 must be solid, which is the same five blocks
   // crearPortal uses for a wall.
   if (b.getLocation().add(0, 1, 0).getBlock().getTypeId() == 0) pared = false;
   if (b.getLocation().add(0, 2, 0).getBlock().getTypeId() == 0) pared = false;
   if (b.getLocation().add(0, 3, 0).getBlock().getTypeId() == 0) pared = false;
   if (b.getLocation().add(0, 4, 0).getBlock().getTypeId() == 0) pared = false;
   
   // Si la pared es válida en principio, hacemos un bucle para comprobar que los bloques donde apuntamos son correctos:
   if (pared)
    { for (int i = 0; i < 3; i++)
       { // Reseteamos el booleano de pared:
         // pared is reset each pass so one failed direction does not block the next candidate.
         if (!pared) pared = true;
         // Nos creamos una dirección que vamos a utilizar para comprobar dirección posteriormente:
         BlockFace direcciónTemporal = dirección;
         // Dependiendo del número de bucle en el que estamos trabajamos la posible dirección:
         if (dirección == BlockFace.NORTH_EAST) { if (i == 0) direcciónTemporal = BlockFace.NORTH; if (i == 1) direcciónTemporal = BlockFace.EAST; }
         if (dirección == BlockFace.SOUTH_EAST) { if (i == 0) direcciónTemporal = BlockFace.SOUTH; if (i == 1) direcciónTemporal = BlockFace.EAST; }
         if (dirección == BlockFace.NORTH_WEST) { if (i == 0) direcciónTemporal = BlockFace.NORTH; if (i == 1) direcciónTemporal = BlockFace.WEST; }
         if (dirección == BlockFace.SOUTH_WEST) { if (i == 0) direcciónTemporal = BlockFace.SOUTH; if (i == 1) direcciónTemporal = BlockFace.WEST; }
         if (dirección == BlockFace.NORTH) { if (i == 1) direcciónTemporal = BlockFace.EAST; if (i == 2) direcciónTemporal = BlockFace.WEST; }
         if (dirección == BlockFace.SOUTH) { if (i == 1) direcciónTemporal = BlockFace.EAST; if (i == 2) direcciónTemporal = BlockFace.WEST; }
         if (dirección == BlockFace.EAST) { if (i == 1) direcciónTemporal = BlockFace.NORTH; if (i == 2) direcciónTemporal = BlockFace.SOUTH; }
         if (dirección == BlockFace.WEST) { if (i == 1) direcciónTemporal = BlockFace.NORTH; if (i == 2) direcciónTemporal = BlockFace.SOUTH; }
       
         // Ahora comprobamos los bloques para esa dirección:
         if (direcciónTemporal == BlockFace.NORTH && pared)
 	      { if (b.getLocation().add(-1, 1, 0).getBlock().getTypeId() == 0) pared = false;
   	        // These nine offsets mirror the ones crearPortal stores for NORTH. Each direction's
   	        // set here has to stay in step with its set there, or a checked wall can differ from
   	        // the one built.
   	        if (b.getLocation().add(1, 1, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(-1, 2, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(1, 2, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(-1, 3, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(1, 3, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(0, 1, -1).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(0, 2, -1).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(0, 3, -1).getBlock().getTypeId() == 0) pared = false;
 	      }
 	     if (direcciónTemporal == BlockFace.SOUTH && pared)
 	      { if (b.getLocation().add(1, 1, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(-1, 1, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(1, 2, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(-1, 2, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(1, 3, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(-1, 3, 0).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(0, 1, 1).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(0, 2, 1).getBlock().getTypeId() == 0) pared = false;
   	        if (b.getLocation().add(0, 3, 1).getBlock().getTypeId() == 0) pared = false;
 	      }
 	     if (direcciónTemporal == BlockFace.EAST && pared)
 	      { if (b.getLocation().add(0, 1, 1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 1, -1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 2, 1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 2, -1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 3, 1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 3, -1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(1, 1, 0).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(1, 2, 0).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(1, 3, 0).getBlock().getTypeId() == 0) pared = false;
 	      }
 	     if (direcciónTemporal == BlockFace.WEST && pared)
 	      { if (b.getLocation().add(0, 1, -1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 1, 1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 2, -1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 2, 1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 3, -1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(0, 3, 1).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(-1, 1, 0).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(-1, 2, 0).getBlock().getTypeId() == 0) pared = false;
 	        if (b.getLocation().add(-1, 3, 0).getBlock().getTypeId() == 0) pared = false;
 	      }
 	     // Hemos comprobado el total de bloques en caso de que la pared sea válida, la escojemos y no procedemos a comprobar otras paredes:
 	     if (pared) { dirección = direcciónTemporal; break; }
 	   } 
    }
   
   // Sino la pared es válida, comprobamos el suelo:
   if (!pared)
    { // Subimos el bloque a comprobar una posición:
	  // b goes back to the aimed block. Floor needs a solid block below, ceiling needs one above,
	  // and both need all four horizontal neighbours solid. These are the blocks crearPortal fills
	  // for DOWN and UP.
	  b = b.getLocation().add(0, 1, 0).getBlock();
	  
      if (b.getLocation().add(0, 1, 0).getBlock().getTypeId() == 0) techo = false;
      if (b.getLocation().add(0, -1, 0).getBlock().getTypeId() == 0) suelo = false;
      
      if (b.getLocation().add(0, 0, -1).getBlock().getTypeId() == 0) { suelo = false; techo = false; }
      if (b.getLocation().add(0, 0, 1).getBlock().getTypeId() == 0) { suelo = false; techo = false; }
      if (b.getLocation().add(-1, 0, 0).getBlock().getTypeId() == 0) { suelo = false; techo = false; }
      if (b.getLocation().add(1, 0, 0).getBlock().getTypeId() == 0) { suelo = false; techo = false; }
      
      // Descartamos suelo o techo según la altura del jugador:
      if (suelo && b.getLocation().getY() > y) suelo = false;
      // Player height decides between them: a block above y cannot be floor, and one below y
      // cannot be ceiling. Example: block Y 64 and player y 65.0 keep only suelo, giving DOWN.
      // When Y equals y both survive, and techo wins because it is assigned last.
      if (techo && b.getLocation().getY() < y) techo = false;
    }

   // Comprobamos si las tres boleanas están a false y por tanto hacemos retornar un null:
   if (!pared && !suelo && !techo) return null;
   
   // Comprobamos si se ha marcado la pared para que techo y suelo estén especialmente en false en caso de que hayan sido marcados a true:
   if (pared) { suelo = false; techo = false; }
   
   // Comprobamos si se ha marcado el suelo o el techo para setear la dirección deseada como el caso:
   if (suelo) dirección = BlockFace.DOWN;
   if (techo) dirección = BlockFace.UP;
   
   // Descartamos las direcciones diagonales:
   if (dirección == BlockFace.NORTH_EAST || dirección == BlockFace.NORTH_WEST || dirección == BlockFace.SOUTH_EAST || dirección == BlockFace.SOUTH_WEST) dirección = null;
   
   // Ahora ya por fin podemos decirle al plugin dónde y cómo construir el portal.
   return dirección;
 }
}
