package com.gmail.josemanuelgassin.MayhemTowerDefense;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_6_R3.MathHelper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.util.Vector;

class Metodos_DisparoTorretas {	
	
	_MayhemTowerDefense main;	
	
	Metodos_DisparoTorretas(_MayhemTowerDefense instance) {
		main = instance;
	}
	
	/**
	 * Runs one pass 20 ticks (about one second) from now. The pass reschedules itself at its end,
	 * so a single call starts a repeating loop.
	 */
	void dispararTorretas(){
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, 
				new Runnable() { public void run() { 
		
		for (List<Objeto_Torreta> listaTorretas : main.torretas.values()) {
			for (Objeto_Torreta ot : listaTorretas) {				
				
				// Comprobamos cooldown
				if (main.u_Goty.comprobarCoolDown(ot.toString())) continue;
												
				String ruta = ot.obtenerRutaConfig();
				Location lBaseTorre = ot.obtenerBaseTorre();
				int radio = main.FC.getInt(ruta + "Range");
				
				// Acotamos los objetivos válidos estableciendo un rango para cada torreta.
				List <Entity> objetivos = new ArrayList<Entity>();
				objetivos = seleccionarObjetivosEnRangoPorPrioridad(lBaseTorre, radio);
				if (objetivos.isEmpty()) continue;				
				
				String torre = ot.obtenerNombreTorreta(); int nivel = ot.obtenerNivelTorreta();
				int delay = main.FC.getInt(ruta + "Delay");
				String proyectil = main.FC.getString(ruta + "Projectile.Type");
				// Angle is read as an int and divided by 100, so 150 gives 1.5. A value of 0 or
				// below selects the straight fixed-speed shot.
				double ángulo = main.FC.getInt(ruta + "Projectile.Angle");
				double ánguloFinal = ángulo/100.0;
				// "firearrow" fires a normal arrow that is set alight. Unknown types fall back to
				// ARROW.
				boolean incendiarProyectil = proyectil.equals("firearrow");
				EntityType et = obtenerProyectil(proyectil);
				
				// Disparamos a todos los objetivos seleccionados.
				for (Entity en : objetivos) {
					Location lObjetivo = en.getLocation();
					dispararProyectilDeLocALoc(lBaseTorre, lObjetivo, et, ánguloFinal, incendiarProyectil, torre, nivel);
				}
				
				// Ponemos un cooldown a esta torreta
				main.u_Goty.iniciarCoolDown(ot.toString(), delay);
			}
		}
		
		dispararTorretas();		
	} }, 20L); }
	
	EntityType obtenerProyectil(String proyectil) {
		// Definimos el proyectil con el que se disparará la torreta
		switch (proyectil) {
			case ("arrow") :
			case ("firearrow") : return EntityType.ARROW;
			case("snowball") : return EntityType.SNOWBALL;
			case("enderpearl") : return EntityType.ENDER_PEARL;
			case("egg") : return EntityType.EGG;
			case("thrownexpbottle") :
			case("thrownPotion") : return EntityType.THROWN_EXP_BOTTLE;
			case("fish") : return EntityType.FISHING_HOOK;
		}
		return EntityType.ARROW;
	}
	
	List <Entity> seleccionarObjetivosEnRangoPorPrioridad(Location lBaseTorre, int radio) {
		// Definimos el rango de búsqueda de la torreta y elegimos el mob que lleva "vivo" más ticks.
		List <Entity> objetivosVálidos = new ArrayList<Entity>();
		
		// Range is inclusive and measured in 3D from the tower base.
		for (Entity en : lBaseTorre.getWorld().getEntities()) {
			// Entidades en el mundo
			if (main.invasores.containsKey(en.getUniqueId())) {
				// Los invasores tienen etiqueta.
				
				// Definimos la distancia de la entidad a la torreta
				double distancia = (en.getLocation()).distance(lBaseTorre);
				if (distancia <= radio) objetivosVálidos.add(en);
			}
		}
		
		List <Entity> objetivosFinales = new ArrayList<Entity>();
		
		// Buscamos al enemigo que más camino al FIN haya avanzado (el que lleva "vivo" más TICKs).
		for (Entity en : objetivosVálidos) {
			int ticksDeVida = en.getTicksLived();
			Entity enBorrar = null;
			
			// The first candidate seeds the list.
			if (objetivosFinales.isEmpty()){
				objetivosFinales.add(en);
				continue;
			}
			
			for (Entity enFinal : objetivosFinales) {
				int ticksDeVidaFinal = enFinal.getTicksLived();
				// Marcamos el objetivo que será sustituido por uno que lleva más tiempo vivo.
				if (ticksDeVida > ticksDeVidaFinal) {
					enBorrar = enFinal;
				}
			}
			
			// La lista no se modifica mientras se recorre.
			if (enBorrar != null) {
				// Removing one and adding one keeps the list at a single entry. The result is the
				// invader with the most ticks lived, or empty if none is in range. On a tie, the
				// earlier one stays.
				objetivosFinales.remove(enBorrar);
				objetivosFinales.add(en);
			}
		}
		return objetivosFinales;
	}
	
	void dispararProyectilDeLocALoc(Location lBaseTorre, Location lObjetivo, EntityType et, double ángulo,
									boolean incendiarProyectil, String torre, int nivel) {
		Vector vectorFinal = null;
		Location origenProyectil; 
		
		// A positive angle gives a ballistic shot from 2 blocks up. Otherwise the shot is straight
		// from 3 blocks up.
		if (ángulo > 0) { // Velocidad calculada
			// Lanzamos el proyectil desde la base de la torreta + 2 bloques hacia arriba
			origenProyectil = lBaseTorre.clone().add(0.5, 2, 0.5);
			
			// Convertimos la localización del proyectil y del objetivo a vectores para utilizar el método calcularVelocidad()
			Vector vOrigen = new Vector(origenProyectil.getX(), origenProyectil.getY(), origenProyectil.getZ());
			Vector vObjetivo = new Vector(lObjetivo.getX(), lObjetivo.getY(), lObjetivo.getZ());
			vectorFinal = calcularVelocidad(vOrigen, vObjetivo, ángulo, et);
			
			// Calculamos la norma de ese vector bloques/tick
		    double longitud = vectorFinal.length();
		    // The net effect of the lines that follow is to scale the vector by 1.6 without
		    // changing its direction. For example, (3,4,0) with length 5 becomes (4.8,6.4,0).
		    longitud *= 1.6D;
		    float incrementoVelocidad = (float) longitud;
		    
		    double x = vectorFinal.getX();
		    double y = vectorFinal.getY();
		    double z = vectorFinal.getZ();
		    float magnitudVector = MathHelper.sqrt(x * x + y * y + z * z);
		    if (magnitudVector > 0) {
		    	x /= magnitudVector;
		    	y /= magnitudVector;
		    	z /= magnitudVector;
		    }
		    x *= incrementoVelocidad;
		    y *= incrementoVelocidad;
		    z *= incrementoVelocidad;
		    vectorFinal.setX(x);
		    vectorFinal.setY(y);
		    vectorFinal.setZ(z);
			
		} else { // Velocidad fija
			// Lanzamos el proyectil desde la base de la torreta + 3 bloques hacia arriba
			origenProyectil = lBaseTorre.clone().add(0.5, 3, 0.5);
			// The velocity is the raw offset, so speed grows with distance. A target 10 blocks
			// away gets 10 blocks/tick.
			vectorFinal = new Vector(lObjetivo.getX() - origenProyectil.getX(),
									 lObjetivo.getY() - origenProyectil.getY(),
									 lObjetivo.getZ() - origenProyectil.getZ());
		}
		
		Entity proyectil = null;
		
		try {
			// spawnEntity can reject some projectile types. In that case a temporary bat launches
			// the projectile and is removed straight after. The cast assumes et's class is a
			// Projectile.
			proyectil = origenProyectil.getWorld().spawnEntity(origenProyectil, et);
		} catch (IllegalArgumentException ex) {
			// Si la entidad no puede generarse directamente, la lanzamos desde un murciélago temporal.
			LivingEntity le = (LivingEntity) origenProyectil.getWorld().spawnEntity(origenProyectil, EntityType.BAT);
			Class<? extends Projectile> clase = (Class<? extends Projectile>) et.getEntityClass();
			proyectil = le.launchProjectile(clase);
			le.remove();
		}
		
		if (proyectil == null) return;
		
		// Impulsamos el proyectil de la base a la posición del objetivo		
		proyectil.setVelocity(vectorFinal);
		
		// Registramos el proyectil para poder declarar al dueño y utilizar sus atributos en caso de impacto
		main.proyectiles.put(proyectil.getUniqueId(), torre + ":" + nivel);
		
		// 100 fire ticks is 5 seconds.
		if (incendiarProyectil) proyectil.setFireTicks(100);
		
		// Borramos los proyectiles automaticamente para limpiar el mundo 
		limpiarProyectiles(proyectil);
	}
	
	void limpiarProyectiles(Entity en) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(main, 
				new Runnable() { public void run() { 
			
				// The isValid check skips projectiles that are already gone.
				if (en.isValid()) en.remove();			
		}}, 100L); // Serán eliminados del mundo a los 5 segundos.
	}
	
	/**
	 * Only block coordinates are used, so the 0.5 origin offsets are dropped.
	 */
	Vector calcularVelocidad(Vector vOrigen, Vector vObjetivo, double ángulo, EntityType et) {
		// Definimos la gravedad que se le aplicará al proyectil para compensar la altura
		double gravedad = obtenerGravedadEntidad(et);
		
		// Definimos la base del triángulo
		int gananciaFinal = vObjetivo.getBlockY() - vOrigen.getBlockY();
		
		// Definimos su cateto opuesto
		double distanciaHorizontal = Math.sqrt(distanciaAlCuadrado(vOrigen, vObjetivo));
		
		// Definimos la altura
		double gananciaAltura = (ángulo > gananciaFinal + ángulo) ? ángulo : ángulo + gananciaFinal;
		
		// Con estos datos obtenemos la pendiente del triángulo mediante un cálculo matemático basado en la función f(x)
		
		// f(x) = ax^2 + bx + c //
		double a = (-distanciaHorizontal * distanciaHorizontal / (4 * gananciaAltura)); // a
		double b = distanciaHorizontal; // b
		double c = -gananciaFinal; // c
		double pendiente = -b/(2*a) - Math.sqrt(b*b-4*a*c)/(2*a); // x
		
		// Con la pendiente calculada podemos obtener la potencia necesaria para que la entidad llegue a su objetivo
		double velocidadVertical = Math.sqrt(gananciaAltura * gravedad);
		// Horizontal speed is the vertical speed divided by the root found above.
		double velocidadHorizontal = velocidadVertical / pendiente;
		
		// Ahora, con Vectores básicos (que son los que utiliza Bukkit), podemos calcular el vector resultante
		// que genera el triángulo formado con esta potencia.
		int dx = vObjetivo.getBlockX() - vOrigen.getBlockX();
		int dz = vObjetivo.getBlockZ() - vOrigen.getBlockZ();
		
		// Naturalmente todo esto se basa en operaciones vectoriales básicas
		double mag = Math.sqrt(dx*dx+dz*dz);
		double dirx = dx/mag;
		double dirz = dz/mag;
		double vx = velocidadHorizontal * dirx;
		double vz = velocidadHorizontal * dirz;
		
		return new Vector(vx, velocidadVertical, vz);
	}
	
	double obtenerGravedadEntidad(EntityType et) {
		switch (et) {
			case ARROW : return 0.05;
			case SNOWBALL :
			case ENDER_PEARL :
			case SPLASH_POTION : 
			case EGG : return 0.03;
		}
		// Types not listed get zero gravity.
		return 0;
	}
	
	/**
	 * Horizontal only: Y is ignored.
	 */
	double distanciaAlCuadrado(Vector vOrigen, Vector vObjetivo) {
		double dx = vObjetivo.getBlockX() - vOrigen.getBlockX();
		double dz = vObjetivo.getBlockZ() - vOrigen.getBlockZ();
		return (dx*dx + dz*dz);
	}
}
