/*
 * Shows a modal Swing dialog that wraps a JFileChooser with an editable address bar, a sidebar of
 * common folders and an image preview, and returns the chosen File or null. Each public entry
 * point funnels into showDialog. It switches to FlatLightLaf when that class loads by reflection,
 * calls buildAndShowDialog, and restores the previous look and feel in a finally block. The
 * chooser's current directory is the shared state: the address bar, the sidebar and the chooser's
 * own navigation all set it, and a directory-change listener keeps the path text and icon in step.
 * The chooser's action listener writes the answer into a one-element array and disposes the
 * dialog, which lets the blocking setVisible call return it.
 */
package com.elvarex.LACMundoAnimalAPI.utilitarios;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Selector de archivos con UI moderna (estilo explorador de Windows).
 *
 * Intenta cargar FlatLaf dinamicamente para obtener el look FlatLightLaf.
 * Si FlatLaf no esta disponible en el classpath, usa el look and feel actual.
 *
 * Incluye una barra de direccion (breadcrumb editable), panel de ubicaciones
 * comunes, preview de imagenes y botones modernos.
 */
public class JFileChooserTuned {

	/**
	 * Only isImageFile reads this set, to decide whether to attempt a preview. It is wider than
	 * IMAGE_FILTER, so gif, bmp and webp files get a preview attempt when another filter lets them
	 * be listed.
	 */
	private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp"));

	/**
	 * Accepts only png, jpg and jpeg, and is used by seleccionarImagen.
	 */
	private static final FileNameExtensionFilter IMAGE_FILTER = new FileNameExtensionFilter(
			"Imagenes (*.png, *.jpg, *.jpeg)", "png", "jpg", "jpeg");

	// Paleta de colores modernos
	private static final Color BG_SIDEBAR = new Color(245, 247, 250);
	private static final Color BG_HEADER = new Color(255, 255, 255);
	private static final Color ACCENT = new Color(0, 120, 212);
	private static final Color BORDER_COLOR = new Color(218, 220, 224);
	private static final Color TEXT_PRIMARY = new Color(32, 33, 36);
	private static final Color HOVER_BG = new Color(232, 240, 254);

	// =====================================================================
	// API publica
	// =====================================================================

	public static File showOpenDialog(Component parent, FileNameExtensionFilter filter, File lastDir) {
		return showOpenDialog(parent, filter, lastDir, "Abrir archivo");
	}

	/**
	 * Open mode selects files only, and on approve a typed name that does not exist shows a
	 * warning instead of closing.
	 */
	public static File showOpenDialog(Component parent, FileNameExtensionFilter filter, File lastDir, String title) {
		return showDialog(parent, title, filter, lastDir, JFileChooser.FILES_ONLY, false);
	}

	public static File showSaveDialog(Component parent, FileNameExtensionFilter filter, File lastDir) {
		return showSaveDialog(parent, filter, lastDir, "Guardar archivo");
	}

	public static File showSaveDialog(Component parent, FileNameExtensionFilter filter, File lastDir, String title) {
		return showDialog(parent, title, filter, lastDir, JFileChooser.FILES_ONLY, true);
	}

	/**
	 * With a null filter the all-files option stays in the chooser and no extension is appended on
	 * save.
	 */
	public static File showSaveDialog(Component parent, File lastDir) {
		return showSaveDialog(parent, null, lastDir, "Guardar archivo");
	}

	public static File showSaveDialog(Component parent, File lastDir, String title) {
		return showSaveDialog(parent, null, lastDir, title);
	}

	public static File showDirectoryDialog(Component parent, File initialDir) {
		return showDirectoryDialog(parent, initialDir, "Seleccionar carpeta");
	}

	/**
	 * In directory mode, approving with nothing selected returns the chooser's current directory.
	 */
	public static File showDirectoryDialog(Component parent, File initialDir, String title) {
		return showDialog(parent, title, null, initialDir, JFileChooser.DIRECTORIES_ONLY, false);
	}

	public static File seleccionarImagen(Component parent, File lastDir) {
		return showOpenDialog(parent, IMAGE_FILTER, lastDir, "Seleccionar imagen");
	}

	// =====================================================================
	// Logica interna
	// =====================================================================

	private static File showDialog(Component parent, String title, FileNameExtensionFilter filter, File lastDir,
			int selectionMode, boolean isSaveDialog) {

		// Intentar cargar FlatLaf por reflexion si esta disponible
		LookAndFeel previousLaf = UIManager.getLookAndFeel();
		// Reflection keeps FlatLaf optional: a missing class, a failed constructor or a rejected
		// look and feel all land in the catch, and the current look and feel stays.
		// UIManager.setLookAndFeel is global, so any component created while the dialog is open
		// also picks it up.
		try {
			Class<?> flatLafClass = Class.forName("com.formdev.flatlaf.FlatLightLaf");
			LookAndFeel flatLaf = (LookAndFeel) flatLafClass.getDeclaredConstructor().newInstance();
			UIManager.setLookAndFeel(flatLaf);
		} catch (Exception e) {
			// FlatLaf no disponible -- se usa el look actual sin problema
		}

		// The finally block restores the previous look and feel even if building the dialog
		// throws. Because the dialog is modal, this restore runs only after the user closes it.
		try {
			return buildAndShowDialog(parent, title, filter, lastDir, selectionMode, isSaveDialog);
		} finally {
			try {
				UIManager.setLookAndFeel(previousLaf);
			} catch (Exception ignored) {
			}
		}
	}

	private static File buildAndShowDialog(Component parent, String title, FileNameExtensionFilter filter, File lastDir,
			int selectionMode, boolean isSaveDialog) {

		// The owner is null when parent is null or sits in no window, and JDialog accepts a null
		// owner.
		Window owner = (parent != null) ? SwingUtilities.getWindowAncestor(parent) : null;
		// APPLICATION_MODAL makes setVisible further down block until dispose is called.
		JDialog dlg = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setLayout(new BorderLayout(0, 0));

		// ========== CHOOSER ==========
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(selectionMode);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(isSaveDialog ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);

		if (selectionMode == JFileChooser.DIRECTORIES_ONLY) {
			chooser.setApproveButtonText("Seleccionar");
		}

		// Turning off the accept-all filter makes this filter the only choice, so only matching
		// files are listed.
		if (filter != null) {
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setFileFilter(filter);
		}

		// A null start directory is never returned by resolveStartDir, but the guard keeps the
		// chooser's default if that changes.
		File startDir = resolveStartDir(lastDir);
		if (startDir != null) {
			chooser.setCurrentDirectory(startDir);
		}

		// ========== BARRA DE DIRECCION (breadcrumb editable) ==========
		JPanel topBar = new JPanel(new BorderLayout(8, 0));
		topBar.setBackground(BG_HEADER);
		topBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR), new EmptyBorder(8, 12, 8, 12)));

		// Icono de carpeta actual
		JLabel lblIcon = new JLabel("Ubicacion:");
		try {
			// The system icon replaces the "Ubicacion:" text. If fetching it fails or it is null,
			// the text label stays.
			Icon folderIcon = FileSystemView.getFileSystemView().getSystemIcon(chooser.getCurrentDirectory());
			if (folderIcon != null) {
				lblIcon.setIcon(folderIcon);
				lblIcon.setText(null);
			}
		} catch (Exception ignored) {
		}

		// Campo de texto con la ruta actual
		JTextField txtPath = new JTextField(chooser.getCurrentDirectory().getAbsolutePath());
		txtPath.setFont(new Font("Segoe UI", Font.PLAIN, 13));
		txtPath.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(BORDER_COLOR, 1, true),
				new EmptyBorder(6, 10, 6, 10)));
		txtPath.setBackground(Color.WHITE);

		// Boton de ir
		JButton btnIr = new JButton("Ir");
		btnIr.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		btnIr.setBackground(ACCENT);
		btnIr.setForeground(Color.WHITE);
		btnIr.setFocusPainted(false);
		btnIr.setBorder(new EmptyBorder(6, 16, 6, 16));
		btnIr.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Empty text is ignored. A path that is not an existing directory beeps and selects the
		// whole text so the user can retype it. A valid path sets the chooser directory, and the
		// directory-change listener then rewrites the field with the absolute path. For example, a
		// relative "docs" is resolved against the working directory and shown as its full path.
		Runnable goToPath = () -> {
			String text = txtPath.getText().trim();
			if (text.isEmpty())
				return;
			File dir = new File(text);
			if (dir.exists() && dir.isDirectory()) {
				chooser.setCurrentDirectory(dir);
			} else {
				Toolkit.getDefaultToolkit().beep();
				txtPath.selectAll();
			}
		};

		// Pressing Enter in the field fires its ActionListener, so Enter and the "Ir" button share
		// goToPath.
		txtPath.addActionListener(e -> goToPath.run());
		btnIr.addActionListener(e -> goToPath.run());

		// Actualizar la ruta al cambiar el directorio
		chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, evt -> {
			// The listener reads the chooser rather than the event. It runs for every directory
			// change, whether it comes from the address bar, the sidebar or a double-click inside
			// the chooser.
			File dir = chooser.getCurrentDirectory();
			if (dir != null) {
				txtPath.setText(dir.getAbsolutePath());
				try {
					Icon ic = FileSystemView.getFileSystemView().getSystemIcon(dir);
					if (ic != null) {
						lblIcon.setIcon(ic);
						lblIcon.setText(null);
					}
				} catch (Exception ignored) {
				}
			}
		});

		JPanel addrPanel = new JPanel(new BorderLayout(6, 0));
		addrPanel.setOpaque(false);
		addrPanel.add(txtPath, BorderLayout.CENTER);
		addrPanel.add(btnIr, BorderLayout.EAST);

		topBar.add(lblIcon, BorderLayout.WEST);
		topBar.add(addrPanel, BorderLayout.CENTER);

		// ========== PREVIEW DE IMAGENES ==========
		JLabel previewImg = new JLabel(" ", SwingConstants.CENTER);
		previewImg.setPreferredSize(new Dimension(220, 170));
		previewImg.setBackground(new Color(250, 250, 252));
		previewImg.setOpaque(true);
		previewImg.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createLineBorder(BORDER_COLOR, 1, true), "Vista previa",
						TitledBorder.LEFT, TitledBorder.TOP, new Font("Segoe UI", Font.PLAIN, 11),
						new Color(100, 100, 100)),
				new EmptyBorder(4, 4, 4, 4)));
		// The accessory is laid out beside the chooser's file list.
		chooser.setAccessory(previewImg);

		chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, evt -> {
			File file = (File) evt.getNewValue();
			if (file != null && file.isFile() && isImageFile(file)) {
				try {
					ImageIcon icon = new ImageIcon(file.getAbsolutePath());
					// ImageIcon loads the file synchronously through a MediaTracker. Any status
					// other than COMPLETE is thrown into the catch so the label shows "Sin vista
					// previa".
					if (icon.getImageLoadStatus() != MediaTracker.COMPLETE)
						throw new IllegalArgumentException(file.getName());
					// Scaling to a fixed 200x150 ignores the aspect ratio, so a 400x400 image is
					// drawn stretched to 200x150.
					Image scaled = icon.getImage().getScaledInstance(200, 150, Image.SCALE_SMOOTH);
					previewImg.setIcon(new ImageIcon(scaled));
					previewImg.setText(null);
				} catch (Exception ex) {
					previewImg.setIcon(null);
					previewImg.setText("Sin vista previa");
				}
			} else {
				previewImg.setIcon(null);
				// Non-image files show their name. Directories and a null selection show a single
				// space, which keeps the label's text height.
				previewImg.setText((file != null && file.isFile()) ? file.getName() : " ");
			}
		});

		// ========== PANEL IZQUIERDO - UBICACIONES COMUNES ==========
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBackground(BG_SIDEBAR);
		leftPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, BORDER_COLOR));

		// Titulo del panel izquierdo
		JLabel lblPlaces = new JLabel("  Ubicaciones");
		lblPlaces.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 13));
		lblPlaces.setForeground(TEXT_PRIMARY);
		lblPlaces.setBorder(new EmptyBorder(12, 12, 8, 12));
		lblPlaces.setOpaque(true);
		lblPlaces.setBackground(BG_SIDEBAR);

		leftPanel.add(lblPlaces, BorderLayout.NORTH);

		// Lista de ubicaciones comunes
		List<File> places = buildCommonPlaces();
		// Only existing directories are kept. Because English and Spanish folder names are both
		// offered, whichever exists on this machine appears; on an English home, for example,
		// Desktop shows and Escritorio is dropped.
		DefaultListModel<File> placesModel = new DefaultListModel<>();
		for (File place : places) {
			if (place != null && place.exists() && place.isDirectory()) {
				placesModel.addElement(place);
			}
		}

		JList<File> placesList = new JList<>(placesModel);
		placesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		placesList.setBackground(BG_SIDEBAR);
		placesList.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		placesList.setCellRenderer(new PlacesRenderer());
		placesList.setFixedCellHeight(32);
		// Skipping adjusting events avoids navigating repeatedly while the mouse drags across the
		// list.
		placesList.addListSelectionListener(evt -> {
			if (!evt.getValueIsAdjusting()) {
				File selected = placesList.getSelectedValue();
				if (selected != null && selected.exists() && selected.isDirectory()) {
					chooser.setCurrentDirectory(selected);
				}
			}
		});

		JScrollPane spLeft = new JScrollPane(placesList);
		spLeft.setBorder(BorderFactory.createEmptyBorder());
		spLeft.setPreferredSize(new Dimension(190, 400));
		spLeft.getViewport().setBackground(BG_SIDEBAR);
		leftPanel.add(spLeft, BorderLayout.CENTER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, chooser);
		// A resize weight of 0 gives all extra width to the chooser, and the sidebar keeps its
		// 200-pixel divider position.
		split.setResizeWeight(0.0);
		split.setDividerLocation(200);
		split.setDividerSize(1);
		split.setBorder(null);

		// ========== LOGICA OPEN/CANCEL ==========
		File[] result = { null };

		// This listener is the only place that writes result[0], and it runs on the chooser's
		// approve and cancel buttons.
		chooser.addActionListener(evt -> {
			String cmd = evt.getActionCommand();
			if (JFileChooser.APPROVE_SELECTION.equals(cmd)) {
				File chosen = chooser.getSelectedFile();
				// In directory mode the user may approve while inside a folder without selecting
				// anything, so the current directory becomes the answer.
				if (chosen == null && selectionMode == JFileChooser.DIRECTORIES_ONLY) {
					chosen = chooser.getCurrentDirectory();
				}
				if (chosen != null) {
					// Returning without dispose keeps the dialog open after the warning, so the
					// user can correct a name typed by hand.
					if (!isSaveDialog && selectionMode == JFileChooser.FILES_ONLY && !chosen.exists()) {
						JOptionPane.showMessageDialog(dlg, "El archivo seleccionado no existe.",
								"Archivo no encontrado", JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Only save dialogs with a filter get an extension appended. Open dialogs
					// return the file exactly as chosen.
					if (isSaveDialog && filter != null) {
						chosen = ensureExtension(chosen, filter);
					}
					result[0] = chosen;
				}
				// The dialog closes even when chosen stayed null, and the caller then receives
				// null.
				dlg.dispose();
			} else if (JFileChooser.CANCEL_SELECTION.equals(cmd)) {
				dlg.dispose();
			}
		});

		// Escape disposes the dialog without touching result[0], so it returns null just like
		// cancel.
		dlg.getRootPane().registerKeyboardAction(e -> dlg.dispose(), KeyStroke.getKeyStroke("ESCAPE"),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		dlg.add(topBar, BorderLayout.NORTH);
		dlg.add(split, BorderLayout.CENTER);

		dlg.setSize(1050, 650);
		dlg.setMinimumSize(new Dimension(700, 450));
		dlg.setLocationRelativeTo(parent);

		// This call blocks until dispose, and by then the action listener has filled in result[0]
		// or left it null.
		dlg.setVisible(true);
		return result[0];
	}

	// =====================================================================
	// Helpers
	// =====================================================================

	private static File resolveStartDir(File lastDir) {
		// A null lastDir falls back to the user's home. An existing directory is used as is.
		// Anything else falls back to its parent if that exists, otherwise to home. For example,
		// /home/u/fotos/a.png gives /home/u/fotos.
		if (lastDir == null)
			return new File(System.getProperty("user.home"));
		if (lastDir.isDirectory())
			return lastDir;
		File parent = lastDir.getParentFile();
		return (parent != null && parent.exists()) ? parent : new File(System.getProperty("user.home"));
	}

	/**
	 * The extension is the lowercased text after the last dot. "Foto.JPG" gives "jpg" and matches,
	 * "README" has no dot and fails, and ".png" gives "png" and matches.
	 */
	private static boolean isImageFile(File f) {
		String name = f.getName().toLowerCase();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		return IMAGE_EXTENSIONS.contains(name.substring(dot + 1));
	}

	/**
	 * The name is compared case-insensitively against each filter extension, and when none matches
	 * the first one is appended. With filter png, jpg, a name of "informe" becomes "informe.png",
	 * while "x.JPG" is left as it is.
	 */
	private static File ensureExtension(File file, FileNameExtensionFilter filter) {
		String[] exts = filter.getExtensions();
		if (exts == null || exts.length == 0)
			return file;
		String name = file.getName().toLowerCase();
		for (String ext : exts) {
			if (name.endsWith("." + ext.toLowerCase()))
				return file;
		}
		return new File(file.getAbsolutePath() + "." + exts[0]);
	}

	private static List<File> buildCommonPlaces() {
		// The order is home, then English/Spanish folder pairs, then the file-system roots. The
		// caller drops entries that do not exist, so this list may contain missing folders.
		List<File> places = new ArrayList<>();
		File home = new File(System.getProperty("user.home"));
		places.add(home);
		places.add(new File(home, "Desktop"));
		places.add(new File(home, "Escritorio"));
		places.add(new File(home, "Documents"));
		places.add(new File(home, "Documentos"));
		places.add(new File(home, "Downloads"));
		places.add(new File(home, "Descargas"));
		places.add(new File(home, "Pictures"));
		places.add(new File(home, "Imagenes"));
		// Unidades de disco
		for (File root : File.listRoots()) {
			places.add(root);
		}
		return places;
	}

	/** Renderer para la lista de ubicaciones -- muestra icono de sistema + nombre */
	private static class PlacesRenderer extends DefaultListCellRenderer {

		/**
		 * One FileSystemView serves every cell this renderer paints.
		 */
		private final FileSystemView fsv = FileSystemView.getFileSystemView();

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			// The super call sets the default colors and text, which the code below then
			// overrides.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof File) {
				File f = (File) value;
				String displayName = fsv.getSystemDisplayName(f);
				// An empty display name falls back to the absolute path, so a root still shows
				// readable text.
				setText(displayName.isEmpty() ? f.getAbsolutePath() : displayName);
				try {
					Icon ic = fsv.getSystemIcon(f);
					setIcon(ic);
				} catch (Exception ignored) {
				}
			}

			setFont(new Font("Segoe UI", Font.PLAIN, 12));
			setBorder(new EmptyBorder(4, 12, 4, 12));

			// Selected rows get a light blue background with accent-colored text. Other rows blend
			// into the sidebar background.
			if (isSelected) {
				setBackground(HOVER_BG);
				setForeground(ACCENT);
			} else {
				setBackground(BG_SIDEBAR);
				setForeground(TEXT_PRIMARY);
			}
			return this;
		}
	}
}
